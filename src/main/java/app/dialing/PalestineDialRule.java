/*
 * Registers an enabled DialRule named and keyed "PSE" at level 4 with five tags.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class PalestineDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "PSE";
		config.enabled = true;
		config.level = 4;
		config.tags.add("6");
		config.tags.add("5");
		// Kept apart from "5" only because tags are strings.
		config.tags.add("05");
		config.tags.add("1535");
		config.tags.add("1515");
		configMap.put("PSE", config);
	}
}
