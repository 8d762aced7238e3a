/*
 * Builds an enabled DialRule named "POL" at level 4 with thirty-nine tags of two to four digits
 * and stores it in the caller's map under "POL", replacing any earlier entry.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class PolandDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "POL";
		config.enabled = true;
		// Level 4 equals the length of the longest tags, such as "5370".
		config.level = 4;
		config.tags.add("79");
		config.tags.add("78");
		config.tags.add("5370");
		config.tags.add("5374");
		config.tags.add("5373");
		config.tags.add("5372");
		config.tags.add("5371");
		config.tags.add("666");
		config.tags.add("7392");
		config.tags.add("531");
		config.tags.add("530");
		config.tags.add("5368");
		config.tags.add("5369");
		config.tags.add("535");
		config.tags.add("534");
		config.tags.add("7390");
		config.tags.add("533");
		config.tags.add("532");
		config.tags.add("64");
		config.tags.add("539");
		config.tags.add("538");
		config.tags.add("60");
		// "66" is also the first two digits of "666" registered above, so one tag here is a
		// leading part of another.
		config.tags.add("66");
		config.tags.add("69");
		config.tags.add("5361");
		config.tags.add("5360");
		config.tags.add("5363");
		config.tags.add("5362");
		config.tags.add("5365");
		config.tags.add("5364");
		config.tags.add("5367");
		config.tags.add("51");
		config.tags.add("72");
		config.tags.add("731");
		config.tags.add("730");
		config.tags.add("88");
		config.tags.add("733");
		config.tags.add("50");
		config.tags.add("732");
		configMap.put("POL", config);
	}
}
