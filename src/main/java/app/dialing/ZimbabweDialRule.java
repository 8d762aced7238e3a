/*
 * Registers an enabled DialRule keyed and named "ZWE" at level 3 with five tags, "953" being the
 * only three-digit one.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class ZimbabweDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "ZWE";
		config.enabled = true;
		config.level = 3;
		config.tags.add("77");
		config.tags.add("23");
		config.tags.add("953");
		config.tags.add("71");
		config.tags.add("73");
		configMap.put("ZWE", config);
	}
}
