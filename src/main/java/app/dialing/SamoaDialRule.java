package app.dialing;

import config.Settings2;
import java.util.HashMap;

public abstract class SamoaDialRule {

	public static void register(HashMap<String, Settings2> configMap) {
		Settings2 config = new Settings2();
		config.name = "WSM";
		config.enabled = true;
		// Level 2 equals the longest tag length, '84'; '7' has one digit.
		config.level = 2;
		config.tags.add("7");
		config.tags.add("84");
		configMap.put("WSM", config);
	}
}
