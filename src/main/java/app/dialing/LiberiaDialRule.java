/*
 * Registers an enabled DialRule keyed and named "LBR" at level 2 with four one-digit tags and the
 * two-digit "99" and "88".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class LiberiaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "LBR";
		config.enabled = true;
		config.level = 2;
		config.tags.add("7");
		config.tags.add("6");
		config.tags.add("5");
		config.tags.add("4");
		config.tags.add("99");
		config.tags.add("88");
		configMap.put("LBR", config);
	}
}
