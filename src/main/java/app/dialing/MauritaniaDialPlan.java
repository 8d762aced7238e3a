/*
 * Creates the enabled "MRT" DialRule and puts it in the caller's map under "MRT", replacing any
 * earlier rule there.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class MauritaniaDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "MRT";
		settings2.enabled = true;
		// Level 2 equals the length of every tag.
		settings2.level = 2;
		// The twenty-seven tags are every number from 20 to 49 except 25, 35 and 45, listed
		// unsorted, so compare against the whole list before editing.
		settings2.tags.add("49");
		settings2.tags.add("48");
		settings2.tags.add("44");
		settings2.tags.add("47");
		settings2.tags.add("46");
		settings2.tags.add("22");
		settings2.tags.add("36");
		settings2.tags.add("23");
		settings2.tags.add("33");
		settings2.tags.add("24");
		settings2.tags.add("34");
		settings2.tags.add("39");
		settings2.tags.add("26");
		settings2.tags.add("27");
		settings2.tags.add("37");
		settings2.tags.add("28");
		settings2.tags.add("38");
		settings2.tags.add("29");
		settings2.tags.add("21");
		settings2.tags.add("20");
		settings2.tags.add("43");
		settings2.tags.add("30");
		settings2.tags.add("42");
		settings2.tags.add("41");
		settings2.tags.add("32");
		settings2.tags.add("40");
		settings2.tags.add("31");
		dialPlans.put("MRT", settings2);
	}
}
