/*
 * Registers a "GLP" DialRule in the caller's map; its level 3 matches its single tag, "690".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class GuadeloupeMetadata {

	public static void register(HashMap countries) {

        DialRule item = new DialRule();

        item.name = "GLP";
        item.enabled = true;
        item.level = 3;

        item.tags.add("690");

		countries.put("GLP", item);
	}
}
