/*
 * Puts an enabled CHE rule with level 2 and six two-digit tags into the caller's map under the key
 * CHE, overwriting any existing CHE entry.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Switzerland {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "CHE";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("79");
        rule.tags.add("78");
        rule.tags.add("77");
        rule.tags.add("86");
        rule.tags.add("74");
        rule.tags.add("76");
        TEN_DIGITS.put("CHE", rule);
    }
}
