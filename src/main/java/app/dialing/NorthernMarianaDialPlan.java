/*
 * Builds the enabled "MNP" DialRule from seventeen three-digit tags and stores it in the caller's
 * map, replacing any earlier "MNP" rule.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class NorthernMarianaDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "MNP";
		settings2.enabled = true;
		// Level 3 equals the length of every tag.
		settings2.level = 3;
		settings2.tags.add("989");
		settings2.tags.add("788");
		settings2.tags.add("789");
		settings2.tags.add("838");
		settings2.tags.add("868");
		settings2.tags.add("858");
		settings2.tags.add("484");
		settings2.tags.add("848");
		settings2.tags.add("285");
		settings2.tags.add("488");
		settings2.tags.add("286");
		settings2.tags.add("287");
		settings2.tags.add("888");
		settings2.tags.add("483");
		settings2.tags.add("878");
		settings2.tags.add("898");
		settings2.tags.add("588");
		dialPlans.put("MNP", settings2);
	}
}
