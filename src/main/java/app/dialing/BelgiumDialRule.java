/*
 * Builds an enabled DialRule named "BEL" at level 4 holding eighteen tags of two to four digits
 * and puts it into the caller's map under "BEL".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;



public abstract class BelgiumDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "BEL";
		config.enabled = true;
		// Level 4 equals the length of the longest tags, such as "4681".
		config.level = 4;
		config.tags.add("4681");
		config.tags.add("49");
		config.tags.add("4662");
		config.tags.add("4661");
		config.tags.add("4660");
		config.tags.add("45");
		config.tags.add("4683");
		config.tags.add("47");
		config.tags.add("4682");
		config.tags.add("487");
		config.tags.add("486");
		config.tags.add("485");
		config.tags.add("484");
		config.tags.add("489");
		config.tags.add("460");
		config.tags.add("488");
		config.tags.add("463");
		config.tags.add("483");
		configMap.put("BEL", config);
	}
}
