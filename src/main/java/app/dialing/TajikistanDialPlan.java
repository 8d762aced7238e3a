/*
 * Registers an enabled "TJK" DialRule with tags "9" and "501" in the map; level 3 matches "501".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class TajikistanDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "TJK";
		settings2.enabled = true;
		settings2.level = 3;
		settings2.tags.add("9");
		settings2.tags.add("501");
		dialPlans.put("TJK", settings2);
	}
}
