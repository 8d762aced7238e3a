package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class BangladeshMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "BGD";
		item.enabled = true;
		item.level = 1;

		// Relies on a new DialRule already holding a non-null tags collection.
		item.tags.add("1");

		countries.put("BGD", item);
	}
}
