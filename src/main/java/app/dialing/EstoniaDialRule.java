/*
 * Registers an enabled DialRule keyed and named "EST" at level 2, tagged "5", "82" and "81", into
 * the given map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class EstoniaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "EST";
		config.enabled = true;
		config.level = 2;
		config.tags.add("5");
		config.tags.add("82");
		config.tags.add("81");
		configMap.put("EST", config);
	}
}
