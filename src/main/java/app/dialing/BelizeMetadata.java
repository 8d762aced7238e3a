/*
 * Registers an enabled "BLZ" DialRule with eight tags in the caller's map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class BelizeMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "BLZ";
		item.enabled = true;
		item.level = 2;

		item.tags.add("67");
		item.tags.add("66");
		// Tag "6" is also the first character of "67", "66" and "65", so tags here overlap.
		item.tags.add("6");
		item.tags.add("65");
		item.tags.add("18");
		item.tags.add("15");
		item.tags.add("16");
		item.tags.add("14");

		countries.put("BLZ", item);
	}
}
