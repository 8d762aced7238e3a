/*
 * Registers the enabled "KHM" rule at level 4, with one four-digit tag and otherwise one- and
 * two-digit tags.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class CambodiaCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "KHM";
    conf.enabled = true;
    // Level 4 equals the length of "2336", the only four-digit tag.
    conf.level = 4;
    // "67", "68" and "69" are also ALB tags, and "77" and "78" are also DZA tags.
    conf.tags.add("67");
    conf.tags.add("69");
    conf.tags.add("78");
    conf.tags.add("68");
    conf.tags.add("77");
    conf.tags.add("2336");
    conf.tags.add("1");
    conf.tags.add("82");
    conf.tags.add("83");
    conf.tags.add("70");
    conf.tags.add("9");
    conf.tags.add("80");
    conf.tags.add("81");
    conf.tags.add("86");
    conf.tags.add("84");
    conf.tags.add("89");
    conf.tags.add("85");
    conf.tags.add("76");
    countryCallingRules.put("KHM", conf);
  }
}
