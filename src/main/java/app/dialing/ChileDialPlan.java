/*
 * Registers an enabled "CHL" DialRule with tags "700", "9" and "8" in the given map.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class ChileDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "CHL";
		settings2.enabled = true;
		// Level 3 matches "700".
		settings2.level = 3;
		settings2.tags.add("700");
		settings2.tags.add("9");
		settings2.tags.add("8");
		dialPlans.put("CHL", settings2);
	}
}
