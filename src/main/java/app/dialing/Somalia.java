/*
 * Stores an enabled SOM rule of level 2 under key SOM; of its seven tags only 7 has one digit, the
 * others two, matching the level.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Somalia {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "SOM";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("66");
        rule.tags.add("20");
        rule.tags.add("7");
        rule.tags.add("64");
        rule.tags.add("24");
        rule.tags.add("63");
        rule.tags.add("60");
        TEN_DIGITS.put("SOM", rule);
    }
}
