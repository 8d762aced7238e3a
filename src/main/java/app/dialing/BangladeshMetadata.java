package app.dialing;

import config.Settings2;
import java.util.HashMap;

public abstract class BangladeshMetadata {

	public static void register(HashMap countries) {

		Settings2 item = new Settings2();

		item.name = "BGD";
		item.enabled = true;
		item.level = 1;

		// Relies on a new Settings2 already holding a non-null tags collection.
		item.tags.add("1");

		countries.put("BGD", item);
	}
}
