/*
 * Stores an enabled "THA" DialRule with tags "91", "90" and "8" in the caller's map.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class ThailandDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "THA";
		settings2.enabled = true;
		// Level 2 matches "91" and "90".
		settings2.level = 2;
		settings2.tags.add("91");
		settings2.tags.add("90");
		settings2.tags.add("8");
		dialPlans.put("THA", settings2);
	}
}
