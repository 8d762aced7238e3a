/*
 * Registers an enabled "AND" rule at level 1 whose four tags are single digits, matching that
 * level; put overwrites any earlier "AND" entry.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class AndorraCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "AND";
    conf.enabled = true;
    conf.level = 1;
    conf.tags.add("3");
    conf.tags.add("6");
    conf.tags.add("5");
    conf.tags.add("4");
    countryCallingRules.put("AND", conf);
  }
}
