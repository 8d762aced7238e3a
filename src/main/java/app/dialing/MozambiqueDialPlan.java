package app.dialing;

import java.util.HashMap;
import config.Settings2;

public abstract class MozambiqueDialPlan {
	public static void addDialPlan(HashMap<String, Settings2> dialPlans) {
		Settings2 settings2 = new Settings2();
		settings2.name = "MOZ";
		settings2.enabled = true;
		// Level 1 matches the only tag, the single digit "8".
		settings2.level = 1;
		settings2.tags.add("8");
		dialPlans.put("MOZ", settings2);
	}
}
