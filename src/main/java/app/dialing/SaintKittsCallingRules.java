/*
 * Builds the enabled "KNA" rule at level 3 with twenty-one three-digit tags and puts it in the
 * caller's map under "KNA".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class SaintKittsCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "KNA";
    conf.enabled = true;
    conf.level = 3;
    // Several tags are shared with other rules: "763" and "212" with DOMC, "669" with PER, and
    // "660" with PLW.
    conf.tags.add("763");
    conf.tags.add("668");
    conf.tags.add("764");
    conf.tags.add("669");
    conf.tags.add("212");
    conf.tags.add("765");
    conf.tags.add("760");
    conf.tags.add("762");
    conf.tags.add("660");
    conf.tags.add("661");
    conf.tags.add("662");
    conf.tags.add("663");
    conf.tags.add("664");
    conf.tags.add("665");
    conf.tags.add("667");
    conf.tags.add("558");
    conf.tags.add("556");
    conf.tags.add("565");
    conf.tags.add("557");
    conf.tags.add("566");
    conf.tags.add("567");
    countryCallingRules.put("KNA", conf);
  }
}
