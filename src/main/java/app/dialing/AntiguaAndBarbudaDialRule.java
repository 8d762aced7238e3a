/*
 * Builds one enabled DialRule named "ATG" at level 3 with twenty digit-string tags and stores it
 * in the caller's map under the same key, "ATG".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class AntiguaAndBarbudaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "ATG";
		config.enabled = true;
		// Level 3 equals the length of the longest tags here, such as "781"; "77" and "72" have
		// two digits.
		config.level = 3;
		config.tags.add("781");
		config.tags.add("782");
		config.tags.add("764");
		config.tags.add("783");
		config.tags.add("784");
		config.tags.add("77");
		config.tags.add("785");
		config.tags.add("786");
		config.tags.add("788");
		config.tags.add("789");
		config.tags.add("717");
		config.tags.add("716");
		config.tags.add("734");
		config.tags.add("464");
		config.tags.add("719");
		config.tags.add("718");
		config.tags.add("736");
		config.tags.add("72");
		config.tags.add("780");
		config.tags.add("732");
		configMap.put("ATG", config);
	}
}
