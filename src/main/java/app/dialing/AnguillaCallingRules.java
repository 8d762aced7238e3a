/*
 * Creates the enabled "AIA" rule with fourteen three-digit tags at level 3 and puts it in the
 * supplied map under "AIA".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class AnguillaCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "AIA";
    conf.enabled = true;
    conf.level = 3;
    conf.tags.add("772");
    conf.tags.add("729");
    // "543" also appears among the VGB tags, and "729" and "539" among the PER tags.
    conf.tags.add("543");
    conf.tags.add("582");
    conf.tags.add("581");
    conf.tags.add("469");
    conf.tags.add("583");
    conf.tags.add("539");
    conf.tags.add("584");
    conf.tags.add("538");
    conf.tags.add("537");
    conf.tags.add("476");
    conf.tags.add("536");
    conf.tags.add("235");
    countryCallingRules.put("AIA", conf);
  }
}
