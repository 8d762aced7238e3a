/*
 * Registers an enabled DialRule keyed and named "PNG" at level 3 with nine tags into the supplied
 * map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class PapuaNewGuineaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "PNG";
		config.enabled = true;
		// Level 3 equals the length of "115", the only three-digit tag.
		config.level = 3;
		config.tags.add("67");
		config.tags.add("69");
		config.tags.add("115");
		config.tags.add("68");
		config.tags.add("65");
		config.tags.add("71");
		config.tags.add("72");
		config.tags.add("63");
		config.tags.add("73");
		configMap.put("PNG", config);
	}
}
