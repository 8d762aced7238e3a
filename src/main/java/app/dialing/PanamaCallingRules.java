/*
 * Registers an enabled "PAN" rule at level 1 with the single tag "6", overwriting any earlier
 * "PAN" entry.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class PanamaCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "PAN";
    conf.enabled = true;
    conf.level = 1;
    conf.tags.add("6");
    countryCallingRules.put("PAN", conf);
  }
}
