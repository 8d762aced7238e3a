/*
 * Registers an enabled DialRule keyed and named "ZMB" at level 2 with the tags "97", "96" and
 * "95".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;



public abstract class ZambiaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "ZMB";
		config.enabled = true;
		config.level = 2;
		config.tags.add("97");
		config.tags.add("96");
		config.tags.add("95");
		configMap.put("ZMB", config);
	}
}
