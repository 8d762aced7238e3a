/*
 * Registers the "BIH" DialRule with eight tags in the caller's map, replacing any prior entry.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class BosniaHerzegovinaMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "BIH";
		item.enabled = true;
		// Level 4 follows the single four-character tag "6031"; the rest have two characters.
		item.level = 4;

		item.tags.add("67");
		item.tags.add("66");
		item.tags.add("6031");
		item.tags.add("64");
		item.tags.add("65");
		item.tags.add("62");
		item.tags.add("63");
		item.tags.add("61");

		countries.put("BIH", item);
	}
}
