/*
 * Stores a level-1 "BMU" DialRule with three single-character tags in the given map, overwriting
 * any earlier "BMU" entry.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class BermudaMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "BMU";
		item.enabled = true;
		item.level = 1;

		item.tags.add("3");
		item.tags.add("7");
		item.tags.add("5");

		countries.put("BMU", item);
	}
}
