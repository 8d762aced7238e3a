/*
 * Registers an enabled GUF rule under key GUF; level 5 equals the length of its longest tags,
 * 60044 and 60054.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class FrenchGuiana {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "GUF";
        rule.enabled = true;
        rule.level = 5;
        rule.tags.add("694");
        rule.tags.add("60044");
        rule.tags.add("60054");
        TEN_DIGITS.put("GUF", rule);
    }
}
