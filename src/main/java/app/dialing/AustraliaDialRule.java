/*
 * Registers an enabled DialRule keyed and named "AUS" at level 1, tagged "1" and "4", into the
 * given map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class AustraliaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "AUS";
		config.enabled = true;
		config.level = 1;
		config.tags.add("1");
		config.tags.add("4");
		configMap.put("AUS", config);
	}
}
