/*
 * Registers an enabled "PAK" rule at level 1 with the single tag "3", replacing any existing "PAK"
 * entry.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class PakistanCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "PAK";
    conf.enabled = true;
    conf.level = 1;
    conf.tags.add("3");
    countryCallingRules.put("PAK", conf);
  }
}
