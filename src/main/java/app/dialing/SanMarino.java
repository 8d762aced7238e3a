/*
 * Adds an enabled SMR rule of level 2 with the single tag 66 to the caller's map under SMR.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class SanMarino {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "SMR";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("66");
        TEN_DIGITS.put("SMR", rule);
    }
}
