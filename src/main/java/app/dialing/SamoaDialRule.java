/*
 * Registers an enabled DialRule keyed and named "WSM" at level 2 with tags "7" and "84".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class SamoaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "WSM";
		config.enabled = true;
		config.level = 2;
		config.tags.add("7");
		config.tags.add("84");
		configMap.put("WSM", config);
	}
}
