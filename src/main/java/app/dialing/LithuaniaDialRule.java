/*
 * Registers an enabled DialRule keyed and named "LTU" at level 1 with the single tag "6".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class LithuaniaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "LTU";
		config.enabled = true;
		config.level = 1;
		config.tags.add("6");
		configMap.put("LTU", config);
	}
}
