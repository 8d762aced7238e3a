/*
 * Adds an enabled GNB rule of level 1 with three one-digit tags to the caller's map, keyed by GNB.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class GuineaBissau {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "GNB";
        rule.enabled = true;
        rule.level = 1;
        rule.tags.add("7");
        rule.tags.add("6");
        rule.tags.add("5");
        TEN_DIGITS.put("GNB", rule);
    }
}
