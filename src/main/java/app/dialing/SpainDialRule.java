package app.dialing;

import config.Settings2;
import java.util.HashMap;


public abstract class SpainDialRule {

	public static void register(HashMap<String, Settings2> configMap) {
		Settings2 config = new Settings2();
		config.name = "ESP";
		config.enabled = true;
		// Level 1 equals the length of each tag, '7' and '6'.
		config.level = 1;
		config.tags.add("7");
		config.tags.add("6");
		configMap.put("ESP", config);
	}
}
