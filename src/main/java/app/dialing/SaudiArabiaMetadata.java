/*
 * Registers the "SAU" DialRule in the caller's map; level 3 matches its one three-character tag,
 * "135", and the other tags are single characters.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class SaudiArabiaMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "SAU";
		item.enabled = true;
		item.level = 3;

		item.tags.add("135");
		item.tags.add("5");
		item.tags.add("9");
		item.tags.add("8");

		countries.put("SAU", item);
	}
}
