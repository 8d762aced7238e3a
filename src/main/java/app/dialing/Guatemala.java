/*
 * Builds the enabled GTM rule, with forty-six tags the largest set in this group, and stores it in
 * the caller's map under key GTM.
 */
package app.dialing;

import config.DialRule;

import java.util.HashMap;

public abstract class Guatemala {
    public static void putRule(HashMap<String, DialRule> TEN_DIGITS) {
        DialRule rule = new DialRule();
        rule.name = "GTM";
        rule.enabled = true;
        // Level 5 equals the longest tags, such as 66232 and 66770; the rest have one to four
        // digits.
        rule.level = 5;
        rule.tags.add("2377");
        rule.tags.add("6638");
        rule.tags.add("66232");
        rule.tags.add("66231");
        rule.tags.add("6620");
        rule.tags.add("6659");
        rule.tags.add("66233");
        rule.tags.add("6621");
        rule.tags.add("7968");
        rule.tags.add("7969");
        rule.tags.add("6679");
        rule.tags.add("7920");
        rule.tags.add("7822");
        rule.tags.add("7728");
        rule.tags.add("7821");
        rule.tags.add("6660");
        rule.tags.add("7744");
        rule.tags.add("66230");
        rule.tags.add("7823");
        rule.tags.add("7929");
        rule.tags.add("7828");
        rule.tags.add("7723");
        rule.tags.add("6626");
        rule.tags.add("6627");
        rule.tags.add("6628");
        rule.tags.add("6648");
        rule.tags.add("7741");
        rule.tags.add("7859");
        rule.tags.add("7820");
        rule.tags.add("6649");
        rule.tags.add("7740");
        rule.tags.add("6624");
        rule.tags.add("7743");
        rule.tags.add("6625");
        rule.tags.add("7742");
        rule.tags.add("7959");
        rule.tags.add("7979");
        rule.tags.add("7879");
        rule.tags.add("7759");
        // Tag 2 sits beside longer tags that also begin with 2, such as 2377, so one tag is a
        // leading part of another.
        rule.tags.add("2");
        rule.tags.add("66771");
        rule.tags.add("66770");
        rule.tags.add("7779");
        rule.tags.add("30");
        rule.tags.add("5");
        rule.tags.add("4");
        // put replaces any earlier GTM rule, so calling this twice leaves just one entry.
        TEN_DIGITS.put("GTM", rule);
    }
}
