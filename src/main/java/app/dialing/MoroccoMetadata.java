/*
 * Registers the "MAR" DialRule, with ten tags at level 3, in the caller's map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class MoroccoMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "MAR";
		item.enabled = true;
		item.level = 3;

		item.tags.add("540");
		item.tags.add("534");
		// This is the only one-character tag; the others have three characters, such as "540".
		item.tags.add("6");
		item.tags.add("546");
		item.tags.add("533");
		item.tags.add("547");
		item.tags.add("526");
		item.tags.add("553");
		item.tags.add("550");
		item.tags.add("527");

		countries.put("MAR", item);
	}
}
