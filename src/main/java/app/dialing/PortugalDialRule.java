/*
 * Registers an enabled DialRule keyed and named "PRT" at level 3 with twenty-two tags into the
 * supplied map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class PortugalDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "PRT";
		config.enabled = true;
		// Level 3 equals the length of the longest tags, such as "920"; "6" is the only one-digit
		// tag.
		config.level = 3;
		config.tags.add("98");
		config.tags.add("920");
		config.tags.add("97");
		config.tags.add("96");
		config.tags.add("95");
		config.tags.add("94");
		config.tags.add("93");
		config.tags.add("91");
		config.tags.add("927");
		config.tags.add("90");
		config.tags.add("928");
		config.tags.add("169");
		config.tags.add("925");
		config.tags.add("926");
		config.tags.add("189");
		config.tags.add("923");
		config.tags.add("924");
		config.tags.add("921");
		config.tags.add("922");
		config.tags.add("929");
		config.tags.add("6");
		config.tags.add("99");
		configMap.put("PRT", config);
	}
}
