package app.dialing;

import config.Settings2;

import java.util.HashMap;

public abstract class SaintPierreAndMiquelon {
    /**
     * One two-digit tag, so level 2. The key must match rule.name.
     */
    public static void putRule(HashMap<String, Settings2> TEN_DIGITS) {
        Settings2 rule = new Settings2();
        rule.name = "SPM";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("55");
        TEN_DIGITS.put("SPM", rule);
    }
}
