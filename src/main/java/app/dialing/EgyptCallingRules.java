/*
 * Builds the enabled "EGY" rule with two- and three-digit tags and registers it under "EGY".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class EgyptCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "EGY";
    conf.enabled = true;
    // Level 3 equals the length of the longest tags, "150" to "152"; the rest have two digits.
    conf.level = 3;
    conf.tags.add("152");
    conf.tags.add("150");
    conf.tags.add("10");
    conf.tags.add("151");
    conf.tags.add("19");
    conf.tags.add("17");
    conf.tags.add("18");
    conf.tags.add("16");
    conf.tags.add("14");
    conf.tags.add("11");
    conf.tags.add("12");
    countryCallingRules.put("EGY", conf);
  }
}
