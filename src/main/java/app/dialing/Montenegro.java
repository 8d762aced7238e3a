package app.dialing;

import config.Settings2;

import java.util.HashMap;

public abstract class Montenegro {
    /**
     * Four two-digit tags give level 2. The key must match rule.name.
     */
    public static void putRule(HashMap<String, Settings2> TEN_DIGITS) {
        Settings2 rule = new Settings2();
        rule.name = "MNE";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("67");
        rule.tags.add("69");
        rule.tags.add("68");
        rule.tags.add("63");
        TEN_DIGITS.put("MNE", rule);
    }
}
