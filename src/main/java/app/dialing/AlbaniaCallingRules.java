/*
 * Builds the "ALB" dialing rule, enabled at level 2 with four two-digit tags, and stores it in the
 * caller's map under "ALB".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class AlbaniaCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "ALB";
    conf.enabled = true;
    conf.level = 2;
    conf.tags.add("67");
    conf.tags.add("66");
    conf.tags.add("69");
    conf.tags.add("68");
    countryCallingRules.put("ALB", conf);
  }
}
