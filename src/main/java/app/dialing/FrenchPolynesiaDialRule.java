/*
 * Registers an enabled DialRule keyed and named "PYF" at level 3 with ten tags of one to three
 * digits into the supplied map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class FrenchPolynesiaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "PYF";
		config.enabled = true;
		// Level 3 equals the length of "411", the only three-digit tag.
		config.level = 3;
		config.tags.add("2");
		config.tags.add("30");
		config.tags.add("7");
		config.tags.add("32");
		config.tags.add("31");
		config.tags.add("35");
		config.tags.add("33");
		config.tags.add("34");
		config.tags.add("39");
		config.tags.add("411");
		configMap.put("PYF", config);
	}
}
