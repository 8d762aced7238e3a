/*
 * Registers an enabled "ARG" rule at level 1 with the single tag "9", overwriting any existing
 * "ARG" entry.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class ArgentinaCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "ARG";
    conf.enabled = true;
    conf.level = 1;
    conf.tags.add("9");
    countryCallingRules.put("ARG", conf);
  }
}
