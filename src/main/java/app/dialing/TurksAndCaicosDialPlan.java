/*
 * Creates the enabled "TCA" DialRule with fourteen tags and puts it in the map passed in, keyed by
 * "TCA".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class TurksAndCaicosDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "TCA";
		settings2.enabled = true;
		// Level 3 matches every tag except "3", which begins none of the others.
		settings2.level = 3;
		settings2.tags.add("241");
		settings2.tags.add("3");
		settings2.tags.add("431");
		settings2.tags.add("441");
		settings2.tags.add("432");
		settings2.tags.add("442");
		settings2.tags.add("232");
		settings2.tags.add("245");
		settings2.tags.add("231");
		settings2.tags.add("244");
		settings2.tags.add("243");
		settings2.tags.add("242");
		settings2.tags.add("247");
		settings2.tags.add("246");
		dialPlans.put("TCA", settings2);
	}
}
