/*
 * Registers an enabled DialRule keyed and named "YEM" at level 2 with the tags "77", "70", "71"
 * and "73".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class YemenDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "YEM";
		config.enabled = true;
		config.level = 2;
		config.tags.add("77");
		config.tags.add("70");
		config.tags.add("71");
		config.tags.add("73");
		configMap.put("YEM", config);
	}
}
