/*
 * Registers an enabled DialRule named and keyed "FIN" at level 4 with six tags.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class FinlandDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "FIN";
		config.enabled = true;
		config.level = 4;
		config.tags.add("4575");
		config.tags.add("4573");
		config.tags.add("4570");
		// Tag "4" is also the first digit of the three four-digit tags above.
		config.tags.add("4");
		config.tags.add("71");
		config.tags.add("50");
		configMap.put("FIN", config);
	}
}
