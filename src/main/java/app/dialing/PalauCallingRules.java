/*
 * Stores the enabled "PLW" rule, level 3 with eight three-digit tags, in the caller's map under
 * "PLW".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class PalauCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "PLW";
    conf.enabled = true;
    conf.level = 3;
    conf.tags.add("775");
    conf.tags.add("620");
    // "660" is also a KNA tag, and "690" is also an ECU tag.
    conf.tags.add("660");
    conf.tags.add("680");
    conf.tags.add("779");
    conf.tags.add("630");
    conf.tags.add("640");
    conf.tags.add("690");
    countryCallingRules.put("PLW", conf);
  }
}
