/*
 * Registers the enabled "PHL" rule at level 3, matching its longest tag "817"; the other tag is
 * "9".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class PhilippinesCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "PHL";
    conf.enabled = true;
    conf.level = 3;
    conf.tags.add("817");
    conf.tags.add("9");
    countryCallingRules.put("PHL", conf);
  }
}
