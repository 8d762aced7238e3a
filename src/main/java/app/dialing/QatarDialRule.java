/*
 * Registers an enabled DialRule keyed and named "QAT" at level 2 with four one-digit tags and the
 * two-digit "77" and "70".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class QatarDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "QAT";
		config.enabled = true;
		config.level = 2;
		config.tags.add("3");
		config.tags.add("2");
		config.tags.add("77");
		config.tags.add("6");
		config.tags.add("5");
		config.tags.add("70");
		configMap.put("QAT", config);
	}
}
