package app.dialing;

import config.Settings2;
import java.util.HashMap;

public abstract class LatviaMetadata {

	/**
	 * A null map throws NullPointerException at put, after the item is built.
	 */
	public static void register(HashMap countries) {

		Settings2 item = new Settings2();

		item.name = "LVA";
		item.enabled = true;
		item.level = 3;

		item.tags.add("2");
		item.tags.add("685");

		countries.put("LVA", item);
	}
}
