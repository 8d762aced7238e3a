/*
 * Registers an enabled DialRule keyed and named "AZE" at level 2 with eight two-digit tags into
 * the supplied map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class AzerbaijanDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "AZE";
		config.enabled = true;
		config.level = 2;
		config.tags.add("77");
		config.tags.add("44");
		config.tags.add("55");
		config.tags.add("40");
		config.tags.add("51");
		config.tags.add("70");
		config.tags.add("60");
		config.tags.add("50");
		// HashMap.put overwrites any rule already stored under "AZE".
		configMap.put("AZE", config);
	}
}
