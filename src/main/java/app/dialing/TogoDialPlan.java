/*
 * Builds the enabled "TGO" DialRule from sixteen tags and stores it in the given map under "TGO".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class TogoDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "TGO";
		settings2.enabled = true;
		settings2.level = 2;
		// Zero-led tags such as "08" are kept as strings, so the leading zero stays part of the
		// tag and "09" differs from "9" below.
		settings2.tags.add("08");
		settings2.tags.add("09");
		settings2.tags.add("04");
		settings2.tags.add("06");
		settings2.tags.add("07");
		settings2.tags.add("82");
		settings2.tags.add("83");
		settings2.tags.add("9");
		settings2.tags.add("81");
		settings2.tags.add("72");
		settings2.tags.add("60");
		settings2.tags.add("73");
		settings2.tags.add("74");
		settings2.tags.add("75");
		settings2.tags.add("85");
		settings2.tags.add("76");
		dialPlans.put("TGO", settings2);
	}
}
