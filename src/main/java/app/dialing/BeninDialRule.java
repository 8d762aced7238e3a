package app.dialing;

import config.Settings2;
import java.util.HashMap;



public abstract class BeninDialRule {

	public static void register(HashMap<String, Settings2> configMap) {
		Settings2 config = new Settings2();
		config.name = "BEN";
		config.enabled = true;
		// Level 2 equals the longest tag length; '9' is the only one-digit tag.
		config.level = 2;
		config.tags.add("67");
		config.tags.add("66");
		config.tags.add("68");
		config.tags.add("64");
		config.tags.add("65");
		config.tags.add("9");
		configMap.put("BEN", config);
	}
}
