/*
 * Puts an enabled "HND" DialRule with five tags into the map passed in.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class HondurasDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "HND";
		settings2.enabled = true;
		// Level 2 matches the longest tags, "72" and "74".
		settings2.level = 2;
		settings2.tags.add("3");
		settings2.tags.add("9");
		settings2.tags.add("72");
		settings2.tags.add("8");
		settings2.tags.add("74");
		dialPlans.put("HND", settings2);
	}
}
