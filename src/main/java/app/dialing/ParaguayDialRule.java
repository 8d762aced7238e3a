/*
 * Registers an enabled DialRule keyed and named "PRY" at level 6 with five tags into the supplied
 * map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class ParaguayDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "PRY";
		config.enabled = true;
		// Level 6 equals the length of "951000"; the other four tags have two digits.
		config.level = 6;
		config.tags.add("98");
		config.tags.add("97");
		config.tags.add("96");
		config.tags.add("99");
		config.tags.add("951000");
		configMap.put("PRY", config);
	}
}
