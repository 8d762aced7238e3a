/*
 * Puts an enabled BOL rule of level 1, holding three one-digit tags, into the caller's map under
 * the key BOL.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Bolivia {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "BOL";
        rule.enabled = true;
        rule.level = 1;
        rule.tags.add("1");
        rule.tags.add("7");
        rule.tags.add("6");
        TEN_DIGITS.put("BOL", rule);
    }
}
