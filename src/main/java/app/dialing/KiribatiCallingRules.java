/*
 * Stores an enabled "KIR" rule at level 2, the length of its longest tags, in the caller's map
 * under "KIR", overwriting any earlier value.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class KiribatiCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "KIR";
    conf.enabled = true;
    conf.level = 2;
    conf.tags.add("30");
    conf.tags.add("9");
    conf.tags.add("89");
    conf.tags.add("50");
    countryCallingRules.put("KIR", conf);
  }
}
