package app.dialing;

import config.Settings2;

import java.util.HashMap;

public abstract class Bolivia {
    /**
     * Level 1 matches these one-digit tags. The key repeats rule.name.
     */
    public static void putRule(HashMap<String, Settings2> TEN_DIGITS) {
        Settings2 rule = new Settings2();
        rule.name = "BOL";
        rule.enabled = true;
        rule.level = 1;
        rule.tags.add("1");
        rule.tags.add("7");
        rule.tags.add("6");
        TEN_DIGITS.put("BOL", rule);
    }
}
