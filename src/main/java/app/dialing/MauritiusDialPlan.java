/*
 * Builds the enabled "MUS" DialRule from thirty tags of one to four digits and stores it in the
 * caller's map under "MUS".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class MauritiusDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "MUS";
		settings2.enabled = true;
		// Level 4 equals the length of the longest tags: "5871", "5471", "5875", "5876" and
		// "5877".
		settings2.level = 4;
		settings2.tags.add("5871");
		settings2.tags.add("57");
		settings2.tags.add("98");
		settings2.tags.add("49");
		settings2.tags.add("595");
		settings2.tags.add("97");
		settings2.tags.add("594");
		settings2.tags.add("95");
		settings2.tags.add("94");
		settings2.tags.add("93");
		settings2.tags.add("92");
		settings2.tags.add("91");
		settings2.tags.add("25");
		settings2.tags.add("429");
		settings2.tags.add("428");
		// The one single-digit tag, "7", begins no other tag in this list, so it does not overlap
		// any longer entry.
		settings2.tags.add("7");
		settings2.tags.add("5471");
		settings2.tags.add("877");
		settings2.tags.add("471");
		settings2.tags.add("875");
		settings2.tags.add("5875");
		settings2.tags.add("876");
		settings2.tags.add("5876");
		settings2.tags.add("421");
		settings2.tags.add("5877");
		settings2.tags.add("423");
		settings2.tags.add("871");
		settings2.tags.add("422");
		settings2.tags.add("525");
		settings2.tags.add("591");
		dialPlans.put("MUS", settings2);
	}
}
