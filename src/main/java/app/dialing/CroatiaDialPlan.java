/*
 * Builds the enabled "HRV" DialRule from seven tags and stores it in the caller's map under that
 * code.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class CroatiaDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "HRV";
		settings2.enabled = true;
		// Level 3 comes from "901", the one three-digit tag.
		settings2.level = 3;
		settings2.tags.add("98");
		settings2.tags.add("97");
		settings2.tags.add("95");
		settings2.tags.add("92");
		settings2.tags.add("91");
		settings2.tags.add("99");
		settings2.tags.add("901");
		dialPlans.put("HRV", settings2);
	}
}
