/*
 * Builds the "BGR" DialRule, level 3 with nine tags, and puts it into the caller's map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class BulgariaMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "BGR";
		item.enabled = true;
		// Three is the length of "430", "437" and "439", the longest tags.
		item.level = 3;

		item.tags.add("98");
		item.tags.add("48");
		item.tags.add("430");
		item.tags.add("439");
		item.tags.add("99");
		item.tags.add("87");
		item.tags.add("437");
		item.tags.add("88");
		item.tags.add("89");

		countries.put("BGR", item);
	}
}
