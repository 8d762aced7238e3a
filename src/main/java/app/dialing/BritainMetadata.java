/*
 * Registers the "GBR" DialRule with nine tags in the given map under "GBR".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class BritainMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "GBR";
		item.enabled = true;
		// Level 4 comes from "8368", the longest tag; the others have one or three characters.
		item.level = 4;

		item.tags.add("843");
		item.tags.add("7");
		item.tags.add("873");
		item.tags.add("8368");
		item.tags.add("871");
		item.tags.add("872");
		item.tags.add("845");
		item.tags.add("870");
		item.tags.add("844");

		countries.put("GBR", item);
	}
}
