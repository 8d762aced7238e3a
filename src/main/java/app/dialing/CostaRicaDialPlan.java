/*
 * Puts an enabled "CRI" DialRule with five tags into the given map, replacing any earlier "CRI"
 * entry.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class CostaRicaDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "CRI";
		settings2.enabled = true;
		// Level 2 matches the two-digit tags like "70".
		settings2.level = 2;
		settings2.tags.add("70");
		settings2.tags.add("71");
		settings2.tags.add("8");
		settings2.tags.add("60");
		settings2.tags.add("61");
		dialPlans.put("CRI", settings2);
	}
}
