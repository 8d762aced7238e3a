/*
 * Registers an enabled MHL rule under key MHL with eight tags of three or four digits, replacing
 * any rule already stored for MHL; level 4 matches the longest of them.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class MarshallIslands {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "MHL";
        rule.enabled = true;
        rule.level = 4;
        rule.tags.add("6250");
        rule.tags.add("455");
        rule.tags.add("2354");
        rule.tags.add("2350");
        rule.tags.add("2351");
        rule.tags.add("2352");
        rule.tags.add("2353");
        rule.tags.add("6251");
        TEN_DIGITS.put("MHL", rule);
    }
}
