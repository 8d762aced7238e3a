package app.dialing;

import config.Settings2;

import java.util.HashMap;

public abstract class Myanmar {
    /**
     * Level 1 equals the length of the single tag "9".
     */
    public static void putRule(HashMap<String, Settings2> TEN_DIGITS) {
        Settings2 rule = new Settings2();
        rule.name = "MMR";
        rule.enabled = true;
        rule.level = 1;
        rule.tags.add("9");
        TEN_DIGITS.put("MMR", rule);
    }
}
