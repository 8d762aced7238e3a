package app.dialing;

import config.Settings2;

import java.util.HashMap;

public abstract class Greece {
    /**
     * Level 2 equals the length of the single tag "69".
     */
    public static void putRule(HashMap<String, Settings2> TEN_DIGITS) {
        Settings2 rule = new Settings2();
        rule.name = "GRC";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("69");
        TEN_DIGITS.put("GRC", rule);
    }
}
