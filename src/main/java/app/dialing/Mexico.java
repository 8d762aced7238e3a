/*
 * Adds an enabled MEX rule of level 1 with the single tag 1 to the caller's map, keyed MEX.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Mexico {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "MEX";
        rule.enabled = true;
        rule.level = 1;
        rule.tags.add("1");
        TEN_DIGITS.put("MEX", rule);
    }
}
