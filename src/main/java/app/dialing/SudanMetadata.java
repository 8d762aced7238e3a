/*
 * Builds the "SDN" DialRule, level 2 with eight two-character tags, and puts it into the given
 * map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class SudanMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "SDN";
		item.enabled = true;
		item.level = 2;

		item.tags.add("96");
		item.tags.add("95");
		item.tags.add("92");
		item.tags.add("91");
		item.tags.add("90");
		item.tags.add("99");
		item.tags.add("11");
		item.tags.add("12");

		// An existing "SDN" entry is overwritten.
		countries.put("SDN", item);
	}
}
