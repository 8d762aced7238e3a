/*
 * Adds an enabled "COL" DialRule with seven tags to the given map, keyed by the same code as its
 * name field.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class ColombiaDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "COL";
		settings2.enabled = true;
		// Level 3 matches the three-digit tags; "31" is shorter.
		settings2.level = 3;
		settings2.tags.add("300");
		settings2.tags.add("301");
		settings2.tags.add("304");
		settings2.tags.add("31");
		settings2.tags.add("320");
		settings2.tags.add("350");
		settings2.tags.add("321");
		dialPlans.put("COL", settings2);
	}
}
