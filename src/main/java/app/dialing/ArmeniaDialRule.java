/*
 * Registers an enabled DialRule keyed and named "ARM" at level 2 with twelve tags into the given
 * map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class ArmeniaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "ARM";
		config.enabled = true;
		config.level = 2;
		config.tags.add("98");
		config.tags.add("97");
		config.tags.add("96");
		config.tags.add("95");
		config.tags.add("77");
		config.tags.add("94");
		config.tags.add("93");
		config.tags.add("47");
		config.tags.add("91");
		config.tags.add("55");
		// The one-digit tag "9" is also the first digit of eight two-digit tags here, such as "98"
		// and "99".
		config.tags.add("9");
		config.tags.add("99");
		configMap.put("ARM", config);
	}
}
