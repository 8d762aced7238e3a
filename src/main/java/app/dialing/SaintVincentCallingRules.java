/*
 * Builds the enabled "VCT" rule at level 3 from twenty-five three-digit tags and stores it under
 * "VCT", replacing any earlier entry.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class SaintVincentCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "VCT";
    conf.enabled = true;
    conf.level = 3;
    conf.tags.add("435");
    conf.tags.add("531");
    conf.tags.add("454");
    conf.tags.add("530");
    conf.tags.add("433");
    conf.tags.add("434");
    conf.tags.add("431");
    conf.tags.add("432");
    conf.tags.add("455");
    conf.tags.add("533");
    conf.tags.add("430");
    conf.tags.add("532");
    conf.tags.add("496");
    conf.tags.add("495");
    conf.tags.add("498");
    conf.tags.add("497");
    conf.tags.add("491");
    conf.tags.add("492");
    conf.tags.add("493");
    conf.tags.add("494");
    // "529" is also a PER tag; each rule adds its own entry, so changing it here leaves the PER
    // rule untouched.
    conf.tags.add("529");
    conf.tags.add("526");
    conf.tags.add("528");
    conf.tags.add("593");
    conf.tags.add("527");
    countryCallingRules.put("VCT", conf);
  }
}
