package app.dialing;

import java.util.HashMap;
import config.Settings2;

public abstract class IranDialPlan {
	public static void addDialPlan(HashMap<String, Settings2> dialPlans) {
		Settings2 settings2 = new Settings2();
		settings2.name = "IRN";
		settings2.enabled = true;
		// Level 1 matches the only tag, the single digit "9".
		settings2.level = 1;
		settings2.tags.add("9");
		dialPlans.put("IRN", settings2);
	}
}
