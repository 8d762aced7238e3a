/*
 * Registers the enabled "KWT" rule at level 2: single-digit tags plus "44" and "40", whose two
 * digits match the level.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class KuwaitCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "KWT";
    conf.enabled = true;
    conf.level = 2;
    conf.tags.add("7");
    conf.tags.add("44");
    conf.tags.add("6");
    conf.tags.add("5");
    conf.tags.add("40");
    conf.tags.add("9");
    countryCallingRules.put("KWT", conf);
  }
}
