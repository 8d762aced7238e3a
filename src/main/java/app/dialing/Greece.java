/*
 * Stores an enabled GRC rule with level 2 and the one tag 69 in the caller's map, keyed GRC.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Greece {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "GRC";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("69");
        TEN_DIGITS.put("GRC", rule);
    }
}
