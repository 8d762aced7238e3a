/*
 * Puts an enabled SPM rule with level 2 and the one tag 55 into the caller's map, keyed SPM.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class SaintPierreAndMiquelon {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "SPM";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("55");
        TEN_DIGITS.put("SPM", rule);
    }
}
