/*
 * Stores an enabled "SYC" DialRule with single-digit tags "7" and "5", so level 1, in the caller's
 * map.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class SeychellesDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "SYC";
		settings2.enabled = true;
		settings2.level = 1;
		settings2.tags.add("7");
		settings2.tags.add("5");
		dialPlans.put("SYC", settings2);
	}
}
