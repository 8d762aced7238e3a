/*
 * Adds an enabled "MWI" DialRule with tags "2", "99" and "88" to the given map; level 2 matches
 * the two-digit ones.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class MalawiDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "MWI";
		settings2.enabled = true;
		settings2.level = 2;
		settings2.tags.add("2");
		settings2.tags.add("99");
		settings2.tags.add("88");
		dialPlans.put("MWI", settings2);
	}
}
