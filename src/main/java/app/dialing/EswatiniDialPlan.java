package app.dialing;

import java.util.HashMap;
import config.Settings2;

public abstract class EswatiniDialPlan {
	public static void addDialPlan(HashMap<String, Settings2> dialPlans) {
		Settings2 settings2 = new Settings2();
		settings2.name = "SWZ";
		settings2.enabled = true;
		// Level 1 matches both tags, "7" and "6", each one digit.
		settings2.level = 1;
		settings2.tags.add("7");
		settings2.tags.add("6");
		dialPlans.put("SWZ", settings2);
	}
}
