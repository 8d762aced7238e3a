/*
 * Registers an enabled "MSR" DialRule with five three-digit tags in the caller's map under "MSR".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class MontserratDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "MSR";
		settings2.enabled = true;
		// Level 3 matches the length of each tag.
		settings2.level = 3;
		settings2.tags.add("349");
		settings2.tags.add("492");
		settings2.tags.add("493");
		settings2.tags.add("496");
		settings2.tags.add("495");
		dialPlans.put("MSR", settings2);
	}
}
