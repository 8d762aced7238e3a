/*
 * Registers an enabled DialRule keyed and named "GAB" at level 2 with six two-digit tags, each
 * starting with a zero that the string form keeps.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class GabonDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "GAB";
		config.enabled = true;
		config.level = 2;
		config.tags.add("09");
		config.tags.add("04");
		config.tags.add("05");
		config.tags.add("06");
		config.tags.add("07");
		config.tags.add("03");
		configMap.put("GAB", config);
	}
}
