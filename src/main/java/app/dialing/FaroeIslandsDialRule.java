/*
 * Registers an enabled DialRule keyed and named "FRO" at level 1 with four one-digit tags: "2",
 * "7", "5" and "9".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class FaroeIslandsDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "FRO";
		config.enabled = true;
		config.level = 1;
		config.tags.add("2");
		config.tags.add("7");
		config.tags.add("5");
		config.tags.add("9");
		configMap.put("FRO", config);
	}
}
