/*
 * Stores a level-1 "MDV" DialRule with three one-character tags in the given map, overwriting any
 * earlier "MDV" entry.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class MaldivesMetadata {

	public static void register(HashMap countries) {
		
		DialRule item = new DialRule();
		
		item.name = "MDV";
		item.enabled = true;
		item.level = 1;
		
		item.tags.add("7");
		item.tags.add("9");
		item.tags.add("8");
		
		countries.put("MDV", item);
	}
}
