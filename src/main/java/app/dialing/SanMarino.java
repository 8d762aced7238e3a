package app.dialing;

import config.Settings2;

import java.util.HashMap;

public abstract class SanMarino {
    /**
     * Level 2 equals the length of the only tag, "66".
     */
    public static void putRule(HashMap<String, Settings2> TEN_DIGITS) {
        Settings2 rule = new Settings2();
        rule.name = "SMR";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("66");
        TEN_DIGITS.put("SMR", rule);
    }
}
