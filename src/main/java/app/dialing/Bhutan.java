package app.dialing;

import config.Settings2;

import java.util.HashMap;

public abstract class Bhutan {
    /**
     * Tags have one and two digits. Level 2 equals the longest tag length.
     */
    public static void putRule(HashMap<String, Settings2> TEN_DIGITS) {
        Settings2 rule = new Settings2();
        rule.name = "BTN";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("77");
        rule.tags.add("17");
        rule.tags.add("9");
        rule.tags.add("16");
        TEN_DIGITS.put("BTN", rule);
    }
}
