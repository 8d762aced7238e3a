/*
 * Registers an enabled SUR rule under key SUR with fourteen tags, twelve of two digits and 720 and
 * 721 of three; level 3 matches those longest ones.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Suriname {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "SUR";
        rule.enabled = true;
        rule.level = 3;
        rule.tags.add("68");
        rule.tags.add("82");
        rule.tags.add("721");
        rule.tags.add("83");
        rule.tags.add("720");
        rule.tags.add("71");
        rule.tags.add("81");
        rule.tags.add("86");
        rule.tags.add("87");
        rule.tags.add("75");
        rule.tags.add("84");
        rule.tags.add("88");
        rule.tags.add("85");
        rule.tags.add("89");
        // As in every rule here, put replaces any rule already stored under this key.
        TEN_DIGITS.put("SUR", rule);
    }
}
