/*
 * Stores an enabled MNG rule of level 2 under key MNG; its five tags hold one or two digits, and
 * two is the level.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Mongolia {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "MNG";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("56");
        rule.tags.add("55");
        rule.tags.add("9");
        rule.tags.add("8");
        rule.tags.add("50");
        TEN_DIGITS.put("MNG", rule);
    }
}
