/*
 * Fills one enabled DialRule named "CPV" with nineteen digit-string tags and puts it into the
 * passed map under the same key.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class CapeVerdeDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "CPV";
		settings2.enabled = true;
		// Level 3 matches the longest tags, the three-digit "330" to "334"; the rest have two
		// digits.
		settings2.level = 3;
		settings2.tags.add("98");
		settings2.tags.add("97");
		settings2.tags.add("96");
		settings2.tags.add("59");
		settings2.tags.add("95");
		settings2.tags.add("58");
		settings2.tags.add("94");
		settings2.tags.add("93");
		settings2.tags.add("92");
		settings2.tags.add("91");
		settings2.tags.add("332");
		settings2.tags.add("90");
		settings2.tags.add("333");
		settings2.tags.add("18");
		settings2.tags.add("330");
		settings2.tags.add("331");
		settings2.tags.add("334");
		settings2.tags.add("51");
		settings2.tags.add("99");
		dialPlans.put("CPV", settings2);
	}
}
