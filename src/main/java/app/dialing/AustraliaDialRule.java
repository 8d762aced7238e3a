package app.dialing;

import config.Settings2;
import java.util.HashMap;


public abstract class AustraliaDialRule {

	public static void register(HashMap<String, Settings2> configMap) {
		Settings2 config = new Settings2();
		config.name = "AUS";
		config.enabled = true;
		// Level 1 equals the length of each tag, '1' and '4'.
		config.level = 1;
		config.tags.add("1");
		config.tags.add("4");
		configMap.put("AUS", config);
	}
}
