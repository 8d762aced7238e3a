/*
 * Stores an enabled "GUY" DialRule whose only tag is "6", with level 1 matching that tag's length,
 * in the map.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class GuyanaDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "GUY";
		settings2.enabled = true;
		settings2.level = 1;
		settings2.tags.add("6");
		dialPlans.put("GUY", settings2);
	}
}
