/*
 * Registers the enabled "VNM" rule at level 3, the length of "199" and "188", alongside the
 * shorter tags "9", "16" and "12".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class VietnamCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "VNM";
    conf.enabled = true;
    conf.level = 3;
    conf.tags.add("199");
    conf.tags.add("188");
    conf.tags.add("9");
    conf.tags.add("16");
    conf.tags.add("12");
    countryCallingRules.put("VNM", conf);
  }
}
