/*
 * Stores a level-1 "SGP" DialRule with tags "9" and "8" in the given map, overwriting any earlier
 * "SGP" entry.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class SingaporeMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "SGP";
		item.enabled = true;
		item.level = 1;

		item.tags.add("9");
		item.tags.add("8");

		countries.put("SGP", item);
	}
}
