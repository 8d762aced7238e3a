/*
 * Adds an enabled SSD rule with level 1 and the single tag 9 to the caller's map, keyed SSD.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class SouthSudan {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "SSD";
        rule.enabled = true;
        rule.level = 1;
        rule.tags.add("9");
        TEN_DIGITS.put("SSD", rule);
    }
}
