/*
 * Registers an enabled DialRule keyed and named "LBY" at level 1 with the single tag "9".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;



public abstract class LibyaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "LBY";
		config.enabled = true;
		config.level = 1;
		config.tags.add("9");
		configMap.put("LBY", config);
	}
}
