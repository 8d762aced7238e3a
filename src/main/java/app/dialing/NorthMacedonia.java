/*
 * Stores an enabled MKD rule of level 2 with tags 7 and 51 under key MKD in the caller's map.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class NorthMacedonia {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "MKD";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("7");
        rule.tags.add("51");
        TEN_DIGITS.put("MKD", rule);
    }
}
