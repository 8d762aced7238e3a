/*
 * Registers the "LVA" DialRule in the given map; level 3 matches its longer tag "685", beside the
 * single "2".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class LatviaMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "LVA";
		item.enabled = true;
		item.level = 3;

		item.tags.add("2");
		item.tags.add("685");

		countries.put("LVA", item);
	}
}
