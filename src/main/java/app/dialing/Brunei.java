/*
 * Registers an enabled BRN rule of level 3 under key BRN; its five tags mix one-digit and
 * three-digit values, and the level equals the longest.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Brunei {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "BRN";
        rule.enabled = true;
        rule.level = 3;
        rule.tags.add("7");
        rule.tags.add("227");
        rule.tags.add("228");
        rule.tags.add("9");
        rule.tags.add("8");
        TEN_DIGITS.put("BRN", rule);
    }
}
