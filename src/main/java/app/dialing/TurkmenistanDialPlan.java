/*
 * Adds an enabled "TKM" DialRule with seven tags of one to four digits to the caller's map.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class TurkmenistanDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "TKM";
		settings2.enabled = true;
		// Level 4 equals the length of the four-digit tags such as "5221".
		settings2.level = 4;
		settings2.tags.add("5221");
		settings2.tags.add("2221");
		settings2.tags.add("122");
		settings2.tags.add("6");
		settings2.tags.add("2431");
		settings2.tags.add("4221");
		settings2.tags.add("3221");
		dialPlans.put("TKM", settings2);
	}
}
