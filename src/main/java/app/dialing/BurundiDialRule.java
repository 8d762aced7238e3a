/*
 * Registers an enabled DialRule keyed and named "BDI" at level 1 with the single tag "7".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class BurundiDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "BDI";
		config.enabled = true;
		config.level = 1;
		config.tags.add("7");
		configMap.put("BDI", config);
	}
}
