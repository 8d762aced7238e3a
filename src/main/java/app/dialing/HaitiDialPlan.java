/*
 * Adds the enabled "HTI" DialRule, nine tags of one to three digits, to the caller's map keyed by
 * "HTI".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class HaitiDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "HTI";
		settings2.enabled = true;
		// Level 3 equals the length of "281", the longest tag.
		settings2.level = 3;
		settings2.tags.add("3");
		settings2.tags.add("7");
		settings2.tags.add("6");
		settings2.tags.add("5");
		settings2.tags.add("4");
		settings2.tags.add("281");
		settings2.tags.add("9");
		settings2.tags.add("8");
		settings2.tags.add("29");
		dialPlans.put("HTI", settings2);
	}
}
