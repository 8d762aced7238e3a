/*
 * Registers an enabled DialRule keyed and named "LSO" at level 2 with tags "6", "5", "27" and
 * "28".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class LesothoDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "LSO";
		config.enabled = true;
		config.level = 2;
		config.tags.add("6");
		config.tags.add("5");
		config.tags.add("27");
		config.tags.add("28");
		configMap.put("LSO", config);
	}
}
