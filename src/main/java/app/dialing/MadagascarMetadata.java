/*
 * Registers a level-2 "MDG" DialRule with four two-character tags, replacing any "MDG" entry
 * already in the caller's map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class MadagascarMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "MDG";
		item.enabled = true;
		item.level = 2;

		item.tags.add("30");
		item.tags.add("32");
		item.tags.add("33");
		item.tags.add("34");

		countries.put("MDG", item);
	}
}
