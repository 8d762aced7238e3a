/*
 * Puts an enabled MNE rule with level 2 and four two-digit tags into the caller's map, overwriting
 * any MNE entry.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Montenegro {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "MNE";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("67");
        rule.tags.add("69");
        rule.tags.add("68");
        rule.tags.add("63");
        TEN_DIGITS.put("MNE", rule);
    }
}
