/*
 * Registers the enabled "ECU" rule at level 3, mixing the single-digit tags "9" and "8" with
 * three-digit tags.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class EcuadorCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "ECU";
    conf.enabled = true;
    conf.level = 3;
    conf.tags.add("790");
    conf.tags.add("791");
    conf.tags.add("9");
    conf.tags.add("8");
    conf.tags.add("793");
    conf.tags.add("792");
    // "690" is a PLW tag as well.
    conf.tags.add("690");
    countryCallingRules.put("ECU", conf);
  }
}
