/*
 * Registers an enabled DialRule keyed and named "FLK" at level 1, tagged "6" and "5", into the
 * given map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class FalklandIslandsDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "FLK";
		config.enabled = true;
		config.level = 1;
		config.tags.add("6");
		config.tags.add("5");
		configMap.put("FLK", config);
	}
}
