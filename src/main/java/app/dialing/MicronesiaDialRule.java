/*
 * Registers an enabled DialRule keyed and named "FSM" at level 4 with eighteen tags, nine of three
 * digits and nine of four, into the supplied map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class MicronesiaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "FSM";
		config.enabled = true;
		// Level 4 equals the length of the four-digit tags such as "9701".
		config.level = 4;
		config.tags.add("977");
		config.tags.add("976");
		config.tags.add("979");
		config.tags.add("978");
		config.tags.add("971");
		config.tags.add("973");
		config.tags.add("972");
		config.tags.add("975");
		config.tags.add("9701");
		config.tags.add("974");
		config.tags.add("9704");
		config.tags.add("9705");
		config.tags.add("9702");
		config.tags.add("9703");
		config.tags.add("9708");
		config.tags.add("9709");
		config.tags.add("9706");
		config.tags.add("9707");
		configMap.put("FSM", config);
	}
}
