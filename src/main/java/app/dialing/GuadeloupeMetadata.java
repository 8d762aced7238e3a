package app.dialing;

import config.Settings2;
import java.util.HashMap;

public abstract class GuadeloupeMetadata {

	public static void register(HashMap countries) {

        Settings2 item = new Settings2();

        item.name = "GLP";
        item.enabled = true;
        // Level 3 matches the length of the single tag, 690.
        item.level = 3;

        item.tags.add("690");

		countries.put("GLP", item);
	}
}
