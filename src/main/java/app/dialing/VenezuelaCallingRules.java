/*
 * Registers an enabled "VEN" rule at level 1 with the single tag "4", replacing any earlier "VEN"
 * entry.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class VenezuelaCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "VEN";
    conf.enabled = true;
    conf.level = 1;
    conf.tags.add("4");
    countryCallingRules.put("VEN", conf);
  }
}
