/*
 * Puts an enabled GNQ rule of level 3 into the caller's map under GNQ, with tags of two and three
 * digits.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class EquatorialGuinea {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "GNQ";
        rule.enabled = true;
        rule.level = 3;
        rule.tags.add("222");
        rule.tags.add("55");
        rule.tags.add("333");
        TEN_DIGITS.put("GNQ", rule);
    }
}
