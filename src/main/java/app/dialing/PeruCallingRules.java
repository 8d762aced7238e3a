/*
 * Builds the enabled "PER" rule at level 3 and registers it under "PER"; every tag ends in "9",
 * and all but "9" and "19" have three digits.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class PeruCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "PER";
    conf.enabled = true;
    conf.level = 3;
    conf.tags.add("659");
    // "669" is also a KNA tag, "729" and "539" are AIA tags, and "529" is a VCT tag.
    conf.tags.add("669");
    conf.tags.add("639");
    conf.tags.add("829");
    conf.tags.add("19");
    conf.tags.add("649");
    conf.tags.add("849");
    conf.tags.add("839");
    conf.tags.add("769");
    conf.tags.add("679");
    conf.tags.add("729");
    conf.tags.add("429");
    conf.tags.add("739");
    conf.tags.add("569");
    conf.tags.add("749");
    conf.tags.add("419");
    conf.tags.add("539");
    conf.tags.add("529");
    conf.tags.add("9");
    conf.tags.add("519");
    conf.tags.add("549");
    conf.tags.add("439");
    conf.tags.add("449");
    conf.tags.add("629");
    conf.tags.add("619");
    countryCallingRules.put("PER", conf);
  }
}
