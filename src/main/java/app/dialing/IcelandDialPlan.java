/*
 * Creates the enabled "ISL" DialRule with thirty two-digit tags and puts it into the caller's map
 * under "ISL", replacing any prior entry.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class IcelandDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "ISL";
		settings2.enabled = true;
		// Level 2 equals the length of every tag in this list.
		settings2.level = 2;
		// The tags are all of 30 to 39 and 60 to 69, plus 75, 77 and 82 to 89, in no sorted order,
		// so search the whole list before adding or removing one.
		settings2.tags.add("77");
		settings2.tags.add("35");
		settings2.tags.add("36");
		settings2.tags.add("33");
		settings2.tags.add("34");
		settings2.tags.add("39");
		settings2.tags.add("37");
		settings2.tags.add("38");
		settings2.tags.add("82");
		settings2.tags.add("64");
		settings2.tags.add("65");
		settings2.tags.add("83");
		settings2.tags.add("62");
		settings2.tags.add("63");
		settings2.tags.add("60");
		settings2.tags.add("86");
		settings2.tags.add("61");
		settings2.tags.add("87");
		settings2.tags.add("84");
		settings2.tags.add("85");
		settings2.tags.add("67");
		settings2.tags.add("66");
		settings2.tags.add("69");
		settings2.tags.add("68");
		settings2.tags.add("30");
		settings2.tags.add("32");
		settings2.tags.add("31");
		settings2.tags.add("75");
		settings2.tags.add("88");
		settings2.tags.add("89");
		dialPlans.put("ISL", settings2);
	}
}
