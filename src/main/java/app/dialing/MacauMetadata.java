/*
 * Stores a level-1 "MAC" DialRule with the single tag "6" in the given map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class MacauMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "MAC";
		item.enabled = true;
		item.level = 1;

		item.tags.add("6");

		countries.put("MAC", item);
	}
}
