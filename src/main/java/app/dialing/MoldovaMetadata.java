/*
 * Builds the "MDA" DialRule with twelve tags and puts it into the caller's map under "MDA".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class MoldovaMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "MDA";
		item.enabled = true;
		// Level 3 matches three-character tags such as "677" and "650"; the rest have two
		// characters.
		item.level = 3;

		item.tags.add("677");
		item.tags.add("79");
		item.tags.add("78");
		item.tags.add("69");
		item.tags.add("77");
		item.tags.add("68");
		item.tags.add("674");
		item.tags.add("673");
		item.tags.add("672");
		item.tags.add("671");
		item.tags.add("650");
		item.tags.add("60");

		countries.put("MDA", item);
	}
}
