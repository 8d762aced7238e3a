package app.dialing;

import java.util.HashMap;
import config.Settings2;

public abstract class TajikistanDialPlan {
	public static void addDialPlan(HashMap<String, Settings2> dialPlans) {
		Settings2 settings2 = new Settings2();
		settings2.name = "TJK";
		settings2.enabled = true;
		// Level 3 follows "501"; the other tag, "9", is one digit.
		settings2.level = 3;
		settings2.tags.add("9");
		settings2.tags.add("501");
		dialPlans.put("TJK", settings2);
	}
}
