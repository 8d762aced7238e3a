/*
 * Registers an enabled DialRule keyed and named "LKA" at level 1 with the single tag "7".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class SriLankaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "LKA";
		config.enabled = true;
		config.level = 1;
		config.tags.add("7");
		configMap.put("LKA", config);
	}
}
