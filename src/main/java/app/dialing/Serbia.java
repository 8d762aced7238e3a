/*
 * Stores an enabled SRB rule with level 1 and the one tag 6 in the caller's map, keyed SRB.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Serbia {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "SRB";
        rule.enabled = true;
        rule.level = 1;
        rule.tags.add("6");
        TEN_DIGITS.put("SRB", rule);
    }
}
