/*
 * Builds an enabled DialRule named "ZAF" at level 3 with twenty-five tags of two or three digits
 * and stores it under "ZAF" in the caller's map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class SouthAfricaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "ZAF";
		config.enabled = true;
		// Level 3 equals the length of the longest tags, such as "811"; two-digit tags such as
		// "79" are mixed in.
		config.level = 3;
		config.tags.add("811");
		config.tags.add("812");
		config.tags.add("79");
		config.tags.add("813");
		config.tags.add("78");
		config.tags.add("814");
		config.tags.add("815");
		config.tags.add("817");
		config.tags.add("818");
		config.tags.add("810");
		config.tags.add("609");
		config.tags.add("82");
		config.tags.add("608");
		config.tags.add("83");
		config.tags.add("71");
		config.tags.add("607");
		config.tags.add("606");
		config.tags.add("72");
		config.tags.add("73");
		config.tags.add("605");
		config.tags.add("74");
		config.tags.add("604");
		config.tags.add("84");
		config.tags.add("603");
		config.tags.add("76");
		configMap.put("ZAF", config);
	}
}
