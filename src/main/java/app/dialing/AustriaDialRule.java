/*
 * Adds one enabled DialRule, keyed and named "AUT", at level 3 with twenty tags to the supplied
 * map, replacing any earlier entry under that key.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class AustriaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "AUT";
		config.enabled = true;
		// Level 3 equals the length of the longest tags, such as "668"; the two-digit tags "67",
		// "69" and "68" are shorter.
		config.level = 3;
		config.tags.add("668");
		config.tags.add("67");
		config.tags.add("659");
		config.tags.add("669");
		config.tags.add("69");
		config.tags.add("657");
		config.tags.add("68");
		config.tags.add("651");
		config.tags.add("660");
		config.tags.add("661");
		config.tags.add("652");
		config.tags.add("644");
		config.tags.add("663");
		config.tags.add("650");
		config.tags.add("664");
		config.tags.add("655");
		config.tags.add("665");
		config.tags.add("666");
		config.tags.add("653");
		config.tags.add("667");
		configMap.put("AUT", config);
	}
}
