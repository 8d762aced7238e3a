package app.dialing;

import config.Settings2;

import java.util.HashMap;

public abstract class Botswana {
    /**
     * Level 1 equals the length of the single tag "7".
     */
    public static void putRule(HashMap<String, Settings2> TEN_DIGITS) {
        Settings2 rule = new Settings2();
        rule.name = "BWA";
        rule.enabled = true;
        rule.level = 1;
        rule.tags.add("7");
        TEN_DIGITS.put("BWA", rule);
    }
}
