/*
 * Builds an enabled DialRule named "LCA" at level 3 with thirty-six three-digit tags and stores it
 * in the caller's map under "LCA".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class SaintLuciaDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "LCA";
		config.enabled = true;
		// Level 3 equals the length of every tag here, all of them three digits long.
		config.level = 3;
		// "784", "785" and "716" to "719" also appear in the "ATG" rule, so the same tag can sit
		// in more than one map entry.
		config.tags.add("784");
		config.tags.add("785");
		config.tags.add("487");
		config.tags.add("486");
		config.tags.add("384");
		config.tags.add("485");
		config.tags.add("484");
		config.tags.add("285");
		config.tags.add("284");
		config.tags.add("489");
		config.tags.add("488");
		config.tags.add("286");
		config.tags.add("287");
		config.tags.add("482");
		config.tags.add("725");
		config.tags.add("724");
		config.tags.add("723");
		config.tags.add("481");
		config.tags.add("722");
		config.tags.add("721");
		config.tags.add("720");
		config.tags.add("519");
		config.tags.add("518");
		config.tags.add("638");
		config.tags.add("461");
		config.tags.add("460");
		config.tags.add("717");
		config.tags.add("716");
		config.tags.add("719");
		config.tags.add("718");
		config.tags.add("713");
		config.tags.add("712");
		config.tags.add("520");
		config.tags.add("715");
		config.tags.add("714");
		config.tags.add("584");
		configMap.put("LCA", config);
	}
}
