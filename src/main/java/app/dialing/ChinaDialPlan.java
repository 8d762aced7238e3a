/*
 * Builds the enabled "CHN" DialRule from seventeen tags and puts it in the caller's map, replacing
 * any rule already stored under "CHN".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class ChinaDialPlan {

	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "CHN";
		settings2.enabled = true;
		// Level 3 equals the length of all tags but "13", the only two-digit one.
		settings2.level = 3;
		settings2.tags.add("145");
		settings2.tags.add("147");
		settings2.tags.add("188");
		settings2.tags.add("187");
		settings2.tags.add("159");
		settings2.tags.add("189");
		settings2.tags.add("158");
		settings2.tags.add("13");
		settings2.tags.add("157");
		settings2.tags.add("156");
		settings2.tags.add("155");
		settings2.tags.add("152");
		settings2.tags.add("180");
		settings2.tags.add("153");
		settings2.tags.add("150");
		settings2.tags.add("151");
		settings2.tags.add("186");
		dialPlans.put("CHN", settings2);
	}
}
