package app.dialing;

import config.Settings2;

import java.util.HashMap;

public abstract class Mexico {
    /**
     * The map key must match rule.name; level 1 fits the single one-digit tag.
     */
    public static void putRule(HashMap<String, Settings2> TEN_DIGITS) {
        Settings2 rule = new Settings2();
        rule.name = "MEX";
        rule.enabled = true;
        rule.level = 1;
        rule.tags.add("1");
        TEN_DIGITS.put("MEX", rule);
    }
}
