/*
 * Registers the enabled "COD" DialRule, whose ten tags run from one to three digits, in the map
 * passed in.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class CongoDRDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "COD";
		settings2.enabled = true;
		// Level 3 equals the length of the longest tags, "770", "127" and "123".
		settings2.level = 3;
		settings2.tags.add("2");
		settings2.tags.add("770");
		settings2.tags.add("127");
		settings2.tags.add("7");
		settings2.tags.add("6");
		settings2.tags.add("123");
		settings2.tags.add("5");
		settings2.tags.add("4");
		settings2.tags.add("9");
		settings2.tags.add("8");
		dialPlans.put("COD", settings2);
	}
}
