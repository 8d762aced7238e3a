/*
 * Builds one dial rule named BRB, enables it with level 3 and eighteen tags, and stores it in the
 * caller's map under the same key, replacing any rule already there.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Barbados {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "BRB";
        rule.enabled = true;
        // Level 3 matches the length of the longest tags in this file.
        rule.level = 3;
        rule.tags.add("531");
        rule.tags.add("530");
        rule.tags.add("446");
        rule.tags.add("447");
        rule.tags.add("45");
        rule.tags.add("534");
        rule.tags.add("533");
        rule.tags.add("532");
        rule.tags.add("82");
        rule.tags.add("83");
        rule.tags.add("52");
        rule.tags.add("23");
        rule.tags.add("24");
        rule.tags.add("25");
        rule.tags.add("448");
        rule.tags.add("26");
        rule.tags.add("449");
        rule.tags.add("84");
        TEN_DIGITS.put("BRB", rule);
    }
}
