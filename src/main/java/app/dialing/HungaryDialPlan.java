package app.dialing;

import java.util.HashMap;
import config.Settings2;

public abstract class HungaryDialPlan {
	public static void addDialPlan(HashMap<String, Settings2> dialPlans) {
		Settings2 settings2 = new Settings2();
		settings2.name = "HUN";
		settings2.enabled = true;
		// Level 2 matches all three tags, "20", "30" and "70".
		settings2.level = 2;
		settings2.tags.add("20");
		settings2.tags.add("30");
		settings2.tags.add("70");
		dialPlans.put("HUN", settings2);
	}
}
