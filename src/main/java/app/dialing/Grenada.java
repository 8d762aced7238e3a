/*
 * Registers an enabled GRD rule with level 3 and twenty-seven tags in the caller's map under key
 * GRD, replacing any existing entry.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Grenada {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "GRD";
        rule.enabled = true;
        // Every tag here has three digits, which is the level value; a longer tag added later
        // would exceed it.
        rule.level = 3;
        rule.tags.add("418");
        rule.tags.add("417");
        rule.tags.add("416");
        rule.tags.add("415");
        rule.tags.add("457");
        rule.tags.add("535");
        rule.tags.add("458");
        rule.tags.add("534");
        rule.tags.add("533");
        rule.tags.add("419");
        rule.tags.add("456");
        rule.tags.add("410");
        rule.tags.add("538");
        rule.tags.add("537");
        rule.tags.add("459");
        rule.tags.add("536");
        rule.tags.add("414");
        rule.tags.add("409");
        rule.tags.add("405");
        rule.tags.add("404");
        rule.tags.add("407");
        rule.tags.add("406");
        rule.tags.add("403");
        rule.tags.add("421");
        rule.tags.add("420");
        rule.tags.add("422");
        rule.tags.add("449");
        // The map key is written out again rather than read from rule.name, so both must be edited
        // together.
        TEN_DIGITS.put("GRD", rule);
    }
}
