/*
 * Stores an enabled "COM" DialRule holding tags "3" and "76" in the caller's map.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class ComorosDialPlan {

	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "COM";
		settings2.enabled = true;
		// Level 2 matches "76".
		settings2.level = 2;
		settings2.tags.add("3");
		settings2.tags.add("76");
		dialPlans.put("COM", settings2);
	}

}
