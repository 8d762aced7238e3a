/*
 * Registers an enabled BTN rule with level 2 and four tags in the caller's map, overwriting any
 * earlier entry for BTN.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Bhutan {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "BTN";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("77");
        rule.tags.add("17");
        rule.tags.add("9");
        rule.tags.add("16");
        TEN_DIGITS.put("BTN", rule);
    }
}
