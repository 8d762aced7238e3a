/*
 * Registers the "LUX" DialRule with seven tags in the caller's map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class LuxembourgMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "LUX";
		item.enabled = true;
		// Level 4 matches "6021"; every other tag has three characters.
		item.level = 4;

		item.tags.add("668");
		item.tags.add("698");
		item.tags.add("621");
		item.tags.add("661");
		item.tags.add("691");
		item.tags.add("6021");
		item.tags.add("628");

		countries.put("LUX", item);
	}
}
