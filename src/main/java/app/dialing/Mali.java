/*
 * Stores an enabled MLI rule with level 1 and the two one-digit tags 7 and 6 under key MLI.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Mali {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "MLI";
        rule.enabled = true;
        rule.level = 1;
        rule.tags.add("7");
        rule.tags.add("6");
        TEN_DIGITS.put("MLI", rule);
    }
}
