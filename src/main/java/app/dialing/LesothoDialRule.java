package app.dialing;

import config.Settings2;
import java.util.HashMap;


public abstract class LesothoDialRule {

	public static void register(HashMap<String, Settings2> configMap) {
		Settings2 config = new Settings2();
		config.name = "LSO";
		config.enabled = true;
		// Level 2 matches '27' and '28'; '6' and '5' have one digit.
		config.level = 2;
		config.tags.add("6");
		config.tags.add("5");
		config.tags.add("27");
		config.tags.add("28");
		configMap.put("LSO", config);
	}
}
