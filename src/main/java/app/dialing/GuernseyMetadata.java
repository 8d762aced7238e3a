/*
 * Registers the "GGY" DialRule at level 5 with four tags in the given map under "GGY".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class GuernseyMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "GGY";
		item.enabled = true;
		// Five is the length of "79117"; "7781" is the one shorter tag.
		item.level = 5;

		item.tags.add("79117");
		item.tags.add("79110");
		item.tags.add("79111");
		item.tags.add("7781");

		countries.put("GGY", item);
	}
}
