/*
 * Puts a new level-2 "BLR" DialRule holding four two-character tags into the given map, replacing
 * any earlier "BLR" entry.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class BelarusMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "BLR";
		item.enabled = true;
		item.level = 2;

		item.tags.add("44");
		item.tags.add("33");
		item.tags.add("25");
		item.tags.add("29");

		countries.put("BLR", item);
	}
}
