/*
 * Registers an enabled DialRule keyed and named "REU" at level 3 with the three-digit tags "693"
 * and "692".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class ReunionDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "REU";
		config.enabled = true;
		config.level = 3;
		config.tags.add("693");
		config.tags.add("692");
		configMap.put("REU", config);
	}
}
