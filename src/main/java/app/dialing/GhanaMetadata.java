/*
 * Registers a level-2 "GHA" DialRule holding ten two-character tags, overwriting any entry already
 * stored under "GHA".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class GhanaMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "GHA";
		item.enabled = true;
		item.level = 2;

		item.tags.add("20");
		item.tags.add("57");
		item.tags.add("23");
		item.tags.add("24");
		item.tags.add("54");
		item.tags.add("26");
		item.tags.add("27");
		item.tags.add("28");
		item.tags.add("50");
		item.tags.add("29");

		// Put runs after all tags are added, so the map receives a complete rule.
		countries.put("GHA", item);
	}
}
