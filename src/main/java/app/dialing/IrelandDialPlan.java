/*
 * Stores an enabled "IRL" DialRule with the single tag "8" at level 1 in the map under "IRL".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class IrelandDialPlan {
	public static void addDialPlan(HashMap<String, DialRule> dialPlans) {
		DialRule settings2 = new DialRule();
		settings2.name = "IRL";
		settings2.enabled = true;
		settings2.level = 1;
		settings2.tags.add("8");
		dialPlans.put("IRL", settings2);
	}
}
