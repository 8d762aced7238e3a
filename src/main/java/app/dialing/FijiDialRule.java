/*
 * Registers an enabled DialRule keyed and named "FJI" at level 1 with the one-digit tags "7", "9"
 * and "8".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class FijiDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "FJI";
		config.enabled = true;
		config.level = 1;
		config.tags.add("7");
		config.tags.add("9");
		config.tags.add("8");
		configMap.put("FJI", config);
	}
}
