/*
 * Builds the enabled "DZA" rule and registers it in the caller's map, replacing any entry already
 * stored under "DZA".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class AlgeriaCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "DZA";
    conf.enabled = true;
    // Level 3 equals the length of the longest tags, "699", "698" and "697".
    conf.level = 3;
    conf.tags.add("79");
    conf.tags.add("66");
    conf.tags.add("96");
    conf.tags.add("78");
    conf.tags.add("77");
    conf.tags.add("699");
    conf.tags.add("698");
    conf.tags.add("5");
    conf.tags.add("697");
    countryCallingRules.put("DZA", conf);
  }
}
