/*
 * Registers an enabled DialRule keyed and named "VUT" at level 2 with thirteen tags into the
 * supplied map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class VanuatuDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "VUT";
		config.enabled = true;
		// Level 2 equals the longest tag length; ten tags have two digits and "7", "6" and "5"
		// have one.
		config.level = 2;
		config.tags.add("49");
		config.tags.add("45");
		config.tags.add("43");
		config.tags.add("30");
		config.tags.add("7");
		config.tags.add("44");
		config.tags.add("42");
		config.tags.add("6");
		config.tags.add("47");
		config.tags.add("41");
		config.tags.add("5");
		config.tags.add("46");
		config.tags.add("40");
		configMap.put("VUT", config);
	}
}
