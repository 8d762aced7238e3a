/*
 * Registers the enabled "KOR" rule at level 4, which is the length of its four-digit tags.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class SouthKoreaCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "KOR";
    conf.enabled = true;
    conf.level = 4;
    // Every other tag here starts with "1", which is itself a tag.
    conf.tags.add("1");
    conf.tags.add("1500");
    conf.tags.add("1566");
    conf.tags.add("1577");
    conf.tags.add("1588");
    conf.tags.add("1544");
    conf.tags.add("1599");
    countryCallingRules.put("KOR", conf);
  }
}
