/*
 * Builds an enabled DialRule named "CMR" with four tags and stores it in the caller's map under
 * that name.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class CameroonDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "CMR";
		settings2.enabled = true;
		settings2.level = 2;
		settings2.tags.add("7");
		settings2.tags.add("55");
		settings2.tags.add("9");
		settings2.tags.add("50");
		dialPlans.put("CMR", settings2);
	}
}
