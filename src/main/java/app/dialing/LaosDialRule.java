package app.dialing;

import config.Settings2;
import java.util.HashMap;


public abstract class LaosDialRule {

	public static void register(HashMap<String, Settings2> configMap) {
		Settings2 config = new Settings2();
		config.name = "LAO";
		config.enabled = true;
		// Level 2 equals the length of the single tag '20'.
		config.level = 2;
		config.tags.add("20");
		configMap.put("LAO", config);
	}
}
