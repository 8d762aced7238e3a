/*
 * Registers a level-1 "MCO" DialRule with tags "7", "6" and "4", replacing any earlier "MCO"
 * entry.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class MonacoMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "MCO";
		item.enabled = true;
		item.level = 1;

		item.tags.add("7");
		item.tags.add("6");
		item.tags.add("4");

		countries.put("MCO", item);
	}
}
