/*
 * Stores a level-2 "RWA" DialRule with four two-character tags in the given map, replacing any
 * earlier "RWA" entry.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class RwandaMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "RWA";
		item.enabled = true;
		item.level = 2;

		item.tags.add("78");
		item.tags.add("72");
		item.tags.add("73");
		item.tags.add("75");

		countries.put("RWA", item);
	}
}
