/*
 * Builds the "GIN" DialRule with thirteen two-character tags at level 2 and puts it into the
 * caller's map, replacing any earlier entry.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class GuineaMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "GIN";
		item.enabled = true;
		item.level = 2;

		item.tags.add("67");
		item.tags.add("79");
		item.tags.add("66");
		item.tags.add("68");
		item.tags.add("55");
		item.tags.add("24");
		item.tags.add("64");
		item.tags.add("65");
		item.tags.add("62");
		item.tags.add("63");
		item.tags.add("72");
		item.tags.add("60");
		item.tags.add("61");

		// The key matches the name set above.
		countries.put("GIN", item);
	}
}
