package app.dialing;

import config.Settings2;

import java.util.HashMap;

public abstract class Mongolia {
    /**
     * Tags have one and two digits. Level 2 equals the longest tag length.
     */
    public static void putRule(HashMap<String, Settings2> TEN_DIGITS) {
        Settings2 rule = new Settings2();
        rule.name = "MNG";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("56");
        rule.tags.add("55");
        rule.tags.add("9");
        rule.tags.add("8");
        rule.tags.add("50");
        TEN_DIGITS.put("MNG", rule);
    }
}
