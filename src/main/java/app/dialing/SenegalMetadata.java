/*
 * Registers the "SEN" DialRule with nine tags in the given map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class SenegalMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "SEN";
		item.enabled = true;
		// Level 7 is the length of "7667569", the longest tag.
		item.level = 7;

		item.tags.add("78");
		item.tags.add("7667569");
		item.tags.add("77");
		item.tags.add("30");
		item.tags.add("70");
		item.tags.add("39");
		// This tag and "7667569" both start with "76", which is itself a tag.
		item.tags.add("76553");
		item.tags.add("76");
		item.tags.add("38");

		countries.put("SEN", item);
	}
}
