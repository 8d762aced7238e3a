/*
 * Builds the enabled "KGZ" rule at level 5 and registers it under "KGZ".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class KyrgyzstanCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "KGZ";
    conf.enabled = true;
    conf.level = 5;
    // The five-digit tags all begin with "312", and their length matches level 5; "5", "70" and
    // "77" are shorter.
    conf.tags.add("31269");
    conf.tags.add("77");
    conf.tags.add("31293");
    conf.tags.add("31247");
    conf.tags.add("5");
    conf.tags.add("70");
    conf.tags.add("31287");
    conf.tags.add("31288");
    conf.tags.add("31289");
    countryCallingRules.put("KGZ", conf);
  }
}
