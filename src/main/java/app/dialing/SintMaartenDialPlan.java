/*
 * Registers the enabled "SXM" DialRule with seventeen tags in the map passed in, under "SXM".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class SintMaartenDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "SXM";
		settings2.enabled = true;
		// Level 3 is the length of all tags except "55", the only two-digit one; "55" begins none
		// of the others.
		settings2.level = 3;
		settings2.tags.add("580");
		settings2.tags.add("581");
		settings2.tags.add("55");
		settings2.tags.add("522");
		settings2.tags.add("512");
		settings2.tags.add("521");
		settings2.tags.add("524");
		settings2.tags.add("510");
		settings2.tags.add("523");
		settings2.tags.add("520");
		settings2.tags.add("529");
		settings2.tags.add("586");
		settings2.tags.add("587");
		settings2.tags.add("526");
		settings2.tags.add("588");
		settings2.tags.add("528");
		settings2.tags.add("527");
		dialPlans.put("SXM", settings2);
	}
}
