/*
 * Adds an enabled GMB rule of level 1 with five one-digit tags to the caller's map, replacing any
 * previous value stored for GMB.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Gambia {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "GMB";
        rule.enabled = true;
        rule.level = 1;
        rule.tags.add("3");
        rule.tags.add("7");
        rule.tags.add("6");
        rule.tags.add("9");
        rule.tags.add("8");
        TEN_DIGITS.put("GMB", rule);
    }
}
