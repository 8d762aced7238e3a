/*
 * Stores an enabled "HUN" DialRule with tags "20", "30" and "70", at level 2, their shared length,
 * in the map.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class HungaryDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "HUN";
		settings2.enabled = true;
		settings2.level = 2;
		settings2.tags.add("20");
		settings2.tags.add("30");
		settings2.tags.add("70");
		dialPlans.put("HUN", settings2);
	}
}
