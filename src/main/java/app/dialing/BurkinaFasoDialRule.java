/*
 * Registers an enabled DialRule keyed and named "BFA" at level 2 with seven tags: "7" and six
 * two-digit tags.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class BurkinaFasoDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "BFA";
		config.enabled = true;
		config.level = 2;
		config.tags.add("66");
		config.tags.add("68");
		config.tags.add("7");
		config.tags.add("64");
		config.tags.add("65");
		config.tags.add("60");
		config.tags.add("61");
		configMap.put("BFA", config);
	}
}
