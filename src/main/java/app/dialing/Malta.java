/*
 * Puts an enabled MLT rule of level 1, with tags 7 and 9, into the caller's map under key MLT.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Malta {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "MLT";
        rule.enabled = true;
        rule.level = 1;
        rule.tags.add("7");
        rule.tags.add("9");
        TEN_DIGITS.put("MLT", rule);
    }
}
