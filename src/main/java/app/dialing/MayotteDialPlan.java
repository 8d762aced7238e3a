/*
 * Puts an enabled "MYT" DialRule whose only tag is "639", at level 3 to match, into the given map.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class MayotteDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "MYT";
		settings2.enabled = true;
		settings2.level = 3;
		settings2.tags.add("639");

		dialPlans.put("MYT", settings2);
	}
}
