/*
 * Creates the enabled "COG" DialRule and stores it in the caller's map under "COG".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class CongoDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "COG";
		settings2.enabled = true;
		settings2.level = 2;
		settings2.tags.add("3");
		settings2.tags.add("7");
		settings2.tags.add("5");
		settings2.tags.add("4");
		// Tags are strings, so "04" stays distinct from "4" above; held as numbers the two would
		// be the same value.
		settings2.tags.add("04");
		settings2.tags.add("05");
		settings2.tags.add("06");
		settings2.tags.add("9");
		settings2.tags.add("8");
		settings2.tags.add("01");
		dialPlans.put("COG", settings2);
	}
}
