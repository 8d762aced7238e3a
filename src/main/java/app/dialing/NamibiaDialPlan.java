/*
 * Adds an enabled "NAM" DialRule with tags "81" and "85", at level 2, their length, to the
 * caller's map.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class NamibiaDialPlan {

	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "NAM";
		settings2.enabled = true;
		settings2.level = 2;
		settings2.tags.add("81");
		settings2.tags.add("85");
		dialPlans.put("NAM", settings2);
	}
}
