/*
 * Registers the "BHR" DialRule at level 2 with six tags, replacing any entry already under that
 * key.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class BahrainMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "BHR";
		item.enabled = true;
		// Level 2 matches the longest tags, "66" and "13".
		item.level = 2;

		item.tags.add("3");
		item.tags.add("66");
		item.tags.add("7");
		item.tags.add("9");
		item.tags.add("8");
		item.tags.add("13");

		countries.put("BHR", item);
	}
}
