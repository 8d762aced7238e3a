/*
 * Creates the enabled "SWE" DialRule from sixteen two- and three-digit tags and puts it in the
 * caller's map under "SWE".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class SwedenDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "SWE";
		settings2.enabled = true;
		// Level 3 matches the longest tags, such as "676" and "519".
		settings2.level = 3;
		settings2.tags.add("676");
		settings2.tags.add("675");
		settings2.tags.add("77");
		settings2.tags.add("252");
		settings2.tags.add("674");
		settings2.tags.add("673");
		settings2.tags.add("376");
		settings2.tags.add("70");
		settings2.tags.add("71");
		settings2.tags.add("519");
		settings2.tags.add("72");
		settings2.tags.add("518");
		settings2.tags.add("73");
		settings2.tags.add("254");
		settings2.tags.add("74");
		settings2.tags.add("76");
		dialPlans.put("SWE", settings2);
	}
}
