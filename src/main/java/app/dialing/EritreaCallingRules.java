/*
 * Registers the enabled "ERI" rule at level 3, with the single-digit tag "7" beside three
 * three-digit tags, replacing any existing "ERI" entry.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class EritreaCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "ERI";
    conf.enabled = true;
    conf.level = 3;
    conf.tags.add("171");
    conf.tags.add("7");
    conf.tags.add("172");
    conf.tags.add("173");
    countryCallingRules.put("ERI", conf);
  }
}
