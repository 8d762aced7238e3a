package app.dialing;

import config.Settings2;

import java.util.HashMap;

public abstract class EquatorialGuinea {
    /**
     * Tags have two and three digits. Level 3 equals the longest, "222" and "333".
     */
    public static void putRule(HashMap<String, Settings2> TEN_DIGITS) {
        Settings2 rule = new Settings2();
        rule.name = "GNQ";
        rule.enabled = true;
        rule.level = 3;
        rule.tags.add("222");
        rule.tags.add("55");
        rule.tags.add("333");
        TEN_DIGITS.put("GNQ", rule);
    }
}
