/*
 * Builds the "SLE" DialRule with thirteen two-character tags at level 2 and stores it in the
 * caller's map under "SLE".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class SierraLeoneMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "SLE";
		item.enabled = true;
		item.level = 2;

		item.tags.add("78");
		item.tags.add("77");
		item.tags.add("30");
		item.tags.add("44");
		item.tags.add("56");
		item.tags.add("55");
		item.tags.add("40");
		item.tags.add("23");
		item.tags.add("33");
		item.tags.add("25");
		item.tags.add("88");
		item.tags.add("76");
		item.tags.add("50");

		// Replaces any rule already stored under this key.
		countries.put("SLE", item);
	}
}
