/*
 * Registers an enabled DialRule keyed and named "LAO" at level 2 with the single tag "20".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class LaosDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "LAO";
		config.enabled = true;
		config.level = 2;
		config.tags.add("20");
		configMap.put("LAO", config);
	}
}
