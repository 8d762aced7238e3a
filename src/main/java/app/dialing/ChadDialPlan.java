/*
 * Creates the enabled "TCD" DialRule, mixing one- and two-digit tags, and stores it in the
 * caller's map keyed by its name.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class ChadDialPlan {

	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "TCD";
		settings2.enabled = true;
		// Level 2 equals the length of the longest tags, such as "22".
		settings2.level = 2;
		settings2.tags.add("3");
		settings2.tags.add("7");
		settings2.tags.add("6");
		settings2.tags.add("5");
		settings2.tags.add("22");
		settings2.tags.add("23");
		settings2.tags.add("24");
		settings2.tags.add("9");
		settings2.tags.add("27");
		settings2.tags.add("28");
		dialPlans.put("TCD", settings2);
	}
}
