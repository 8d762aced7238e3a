/*
 * Registers an enabled "SWZ" DialRule with the single-digit tags "7" and "6", at level 1 to match,
 * in the given map.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class EswatiniDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "SWZ";
		settings2.enabled = true;
		settings2.level = 1;
		settings2.tags.add("7");
		settings2.tags.add("6");
		dialPlans.put("SWZ", settings2);
	}
}
