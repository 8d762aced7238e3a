/*
 * Adds an enabled BWA rule with level 1 and the single tag 7 to the caller's map, keyed BWA.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Botswana {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "BWA";
        rule.enabled = true;
        rule.level = 1;
        rule.tags.add("7");
        TEN_DIGITS.put("BWA", rule);
    }
}
