package app.dialing;

import config.Settings2;

import java.util.HashMap;

public abstract class Serbia {
    /**
     * Level 1 equals the length of the one tag "6".
     */
    public static void putRule(HashMap<String, Settings2> TEN_DIGITS) {
        Settings2 rule = new Settings2();
        rule.name = "SRB";
        rule.enabled = true;
        rule.level = 1;
        rule.tags.add("6");
        TEN_DIGITS.put("SRB", rule);
    }
}
