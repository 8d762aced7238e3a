/*
 * Creates the enabled "NCL" DialRule with fourteen tags and puts it in the given map keyed by
 * "NCL".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class NewCaledoniaDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "NCL";
		settings2.enabled = true;
		// Level 2 matches every tag except "9", the single-digit one.
		settings2.level = 2;
		settings2.tags.add("79");
		settings2.tags.add("78");
		settings2.tags.add("77");
		settings2.tags.add("82");
		settings2.tags.add("83");
		settings2.tags.add("9");
		settings2.tags.add("81");
		settings2.tags.add("86");
		settings2.tags.add("87");
		settings2.tags.add("75");
		settings2.tags.add("84");
		settings2.tags.add("89");
		settings2.tags.add("76");
		settings2.tags.add("85");
		dialPlans.put("NCL", settings2);
	}
}
