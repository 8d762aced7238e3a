/*
 * Registers an enabled "ARE" rule at level 1 with the single tag "5", replacing any earlier "ARE"
 * entry.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class UaeCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "ARE";
    conf.enabled = true;
    conf.level = 1;
    conf.tags.add("5");
    countryCallingRules.put("ARE", conf);
  }
}
