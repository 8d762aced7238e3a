/*
 * Builds the enabled "HKG" DialRule with seventy tags from two to five digits and registers it in
 * the caller's map under "HKG".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class HongKongDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "HKG";
		settings2.enabled = true;
		// Level 5 equals the length of the longest tags, "17218" and "17421"; every other tag has
		// two or three digits.
		settings2.level = 5;
		// Tags are listed in no numeric order, so check the whole list before adding one; the 90x
		// and 91x codes such as "901" and "919" appear in several separate runs.
		settings2.tags.add("17218");
		settings2.tags.add("601");
		settings2.tags.add("609");
		settings2.tags.add("82");
		settings2.tags.add("83");
		settings2.tags.add("608");
		settings2.tags.add("607");
		settings2.tags.add("81");
		settings2.tags.add("606");
		settings2.tags.add("86");
		settings2.tags.add("605");
		settings2.tags.add("87");
		settings2.tags.add("604");
		settings2.tags.add("84");
		settings2.tags.add("603");
		settings2.tags.add("85");
		settings2.tags.add("602");
		settings2.tags.add("67");
		settings2.tags.add("69");
		settings2.tags.add("68");
		settings2.tags.add("668");
		settings2.tags.add("59");
		settings2.tags.add("56");
		settings2.tags.add("179");
		settings2.tags.add("178");
		settings2.tags.add("177");
		settings2.tags.add("176");
		settings2.tags.add("170");
		settings2.tags.add("171");
		settings2.tags.add("175");
		settings2.tags.add("919");
		settings2.tags.add("918");
		settings2.tags.add("173");
		settings2.tags.add("64");
		settings2.tags.add("65");
		settings2.tags.add("62");
		settings2.tags.add("63");
		settings2.tags.add("99");
		settings2.tags.add("61");
		settings2.tags.add("49");
		settings2.tags.add("98");
		settings2.tags.add("48");
		settings2.tags.add("97");
		settings2.tags.add("96");
		settings2.tags.add("95");
		settings2.tags.add("94");
		settings2.tags.add("93");
		settings2.tags.add("92");
		settings2.tags.add("914");
		settings2.tags.add("915");
		settings2.tags.add("916");
		settings2.tags.add("917");
		settings2.tags.add("910");
		settings2.tags.add("912");
		settings2.tags.add("913");
		settings2.tags.add("908");
		settings2.tags.add("907");
		settings2.tags.add("909");
		settings2.tags.add("904");
		settings2.tags.add("51");
		settings2.tags.add("17421");
		settings2.tags.add("903");
		settings2.tags.add("906");
		settings2.tags.add("53");
		settings2.tags.add("905");
		settings2.tags.add("54");
		settings2.tags.add("902");
		settings2.tags.add("88");
		settings2.tags.add("901");
		settings2.tags.add("89");
		
		// put stores the rule under "HKG", replacing any earlier value; a null map reaches this
		// line only after all seventy tags are added and then throws NullPointerException.
		dialPlans.put("HKG", settings2);
	}
}
