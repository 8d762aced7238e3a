/*
 * Registers an enabled DialRule keyed and named "ESP" at level 1, tagged "7" and "6", into the
 * given map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class SpainDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "ESP";
		config.enabled = true;
		config.level = 1;
		config.tags.add("7");
		config.tags.add("6");
		configMap.put("ESP", config);
	}
}
