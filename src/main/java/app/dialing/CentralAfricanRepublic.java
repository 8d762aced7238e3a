/*
 * Stores an enabled CAF rule with level 2 and five two-digit tags in the caller's map; a later put
 * with key CAF would replace it.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class CentralAfricanRepublic {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "CAF";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("77");
        rule.tags.add("70");
        rule.tags.add("72");
        rule.tags.add("73");
        rule.tags.add("75");
        TEN_DIGITS.put("CAF", rule);
    }
}
