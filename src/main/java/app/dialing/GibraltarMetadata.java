/*
 * Stores a level-1 "GIB" DialRule with the tags "6" and "5" in the given map, replacing any
 * earlier entry.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class GibraltarMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "GIB";
		item.enabled = true;
		item.level = 1;

		item.tags.add("6");
		item.tags.add("5");

		countries.put("GIB", item);
	}
}
