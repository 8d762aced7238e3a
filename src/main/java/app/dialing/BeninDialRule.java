/*
 * Registers an enabled DialRule keyed and named "BEN" at level 2 with six tags, five of two digits
 * and "9" of one.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;



public abstract class BeninDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "BEN";
		config.enabled = true;
		config.level = 2;
		config.tags.add("67");
		config.tags.add("66");
		config.tags.add("68");
		config.tags.add("64");
		config.tags.add("65");
		config.tags.add("9");
		configMap.put("BEN", config);
	}
}
