/*
 * Registers an enabled DialRule keyed and named "LBN" at level 3 with fifteen tags of one to three
 * digits into the supplied map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class LebanonDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "LBN";
		config.enabled = true;
		// Level 3 equals the length of the longest tags, such as "763".
		config.level = 3;
		config.tags.add("763");
		config.tags.add("764");
		config.tags.add("765");
		config.tags.add("766");
		config.tags.add("760");
		config.tags.add("761");
		config.tags.add("788");
		config.tags.add("789");
		config.tags.add("767");
		config.tags.add("768");
		config.tags.add("769");
		config.tags.add("3");
		config.tags.add("791");
		config.tags.add("70");
		config.tags.add("71");
		configMap.put("LBN", config);
	}
}
