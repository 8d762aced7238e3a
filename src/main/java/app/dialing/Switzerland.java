package app.dialing;

import config.Settings2;

import java.util.HashMap;

public abstract class Switzerland {
    /**
     * The key "CHE" differs from the class name but must match rule.name. Level 2 equals the tag
     * length.
     */
    public static void putRule(HashMap<String, Settings2> TEN_DIGITS) {
        Settings2 rule = new Settings2();
        rule.name = "CHE";
        rule.enabled = true;
        rule.level = 2;
        rule.tags.add("79");
        rule.tags.add("78");
        rule.tags.add("77");
        rule.tags.add("86");
        rule.tags.add("74");
        rule.tags.add("76");
        TEN_DIGITS.put("CHE", rule);
    }
}
