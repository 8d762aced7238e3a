/*
 * Builds the enabled "CIV" DialRule from twenty-seven two-digit tags and stores it in the caller's
 * map keyed by "CIV".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class IvoryCoastDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "CIV";
		settings2.enabled = true;
		// Level 2 equals the length of each tag.
		settings2.level = 2;
		settings2.tags.add("58");
		settings2.tags.add("57");
		settings2.tags.add("56");
		settings2.tags.add("55");
		settings2.tags.add("41");
		settings2.tags.add("40");
		settings2.tags.add("65");
		settings2.tags.add("60");
		settings2.tags.add("61");
		settings2.tags.add("67");
		settings2.tags.add("49");
		settings2.tags.add("66");
		settings2.tags.add("48");
		settings2.tags.add("69");
		// Codes such as "08" are strings, so the leading zero is kept and "08" stays a different
		// tag from "8"; as an int literal 08 would not even compile.
		settings2.tags.add("08");
		settings2.tags.add("45");
		settings2.tags.add("44");
		settings2.tags.add("09");
		settings2.tags.add("47");
		settings2.tags.add("46");
		settings2.tags.add("04");
		settings2.tags.add("05");
		settings2.tags.add("06");
		settings2.tags.add("07");
		settings2.tags.add("01");
		settings2.tags.add("02");
		settings2.tags.add("03");
		dialPlans.put("CIV", settings2);
	}
}
