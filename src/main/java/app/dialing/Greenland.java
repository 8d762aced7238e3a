/*
 * Puts an enabled GRL rule of level 1, with three one-digit tags, into the caller's map under the
 * key GRL.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Greenland {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "GRL";
        rule.enabled = true;
        rule.level = 1;
        rule.tags.add("2");
        rule.tags.add("5");
        rule.tags.add("4");
        TEN_DIGITS.put("GRL", rule);
    }
}
