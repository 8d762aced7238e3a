/*
 * Registers an enabled SVN rule under key SVN with nineteen tags of two, three or four digits,
 * replacing any earlier SVN entry.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Slovenia {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "SVN";
        rule.enabled = true;
        // Level 4 equals the longest tags, those starting with 98; the two-digit tags come after
        // the three-digit ones in the add order.
        rule.level = 4;
        rule.tags.add("9801");
        rule.tags.add("49");
        rule.tags.add("9802");
        rule.tags.add("9803");
        rule.tags.add("642");
        rule.tags.add("643");
        rule.tags.add("9817");
        rule.tags.add("644");
        rule.tags.add("645");
        rule.tags.add("9814");
        rule.tags.add("641");
        rule.tags.add("30");
        rule.tags.add("43");
        rule.tags.add("41");
        rule.tags.add("31");
        rule.tags.add("40");
        rule.tags.add("51");
        rule.tags.add("70");
        rule.tags.add("9800");
        TEN_DIGITS.put("SVN", rule);
    }
}
