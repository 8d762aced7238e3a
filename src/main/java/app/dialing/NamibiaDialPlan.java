package app.dialing;

import java.util.HashMap;
import config.Settings2;

public abstract class NamibiaDialPlan {

	public static void addDialPlan(HashMap<String, Settings2> dialPlans) {
		Settings2 settings2 = new Settings2();
		settings2.name = "NAM";
		settings2.enabled = true;
		// Level 2 matches both tags, "81" and "85".
		settings2.level = 2;
		settings2.tags.add("81");
		settings2.tags.add("85");
		dialPlans.put("NAM", settings2);
	}
}
