/*
 * Creates an enabled DialRule named "BES" at level 4 with thirty-two tags of two to four digits
 * and stores it in the supplied map under the key "BES".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;


public abstract class BonaireDialRule {

	public static void register(HashMap<String, DialRule> configMap) {
		DialRule config = new DialRule();
		config.name = "BES";
		config.enabled = true;
		// Level 4 equals the length of the longest tags, such as "9530" and "3186".
		config.level = 4;
		config.tags.add("9530");
		config.tags.add("79");
		config.tags.add("78");
		config.tags.add("55");
		config.tags.add("510");
		config.tags.add("96");
		config.tags.add("580");
		config.tags.add("954");
		config.tags.add("581");
		config.tags.add("956");
		config.tags.add("951");
		config.tags.add("952");
		config.tags.add("3186");
		config.tags.add("522");
		config.tags.add("521");
		config.tags.add("524");
		config.tags.add("523");
		config.tags.add("520");
		config.tags.add("3184");
		config.tags.add("3185");
		config.tags.add("4161");
		config.tags.add("70");
		config.tags.add("586");
		config.tags.add("3181");
		config.tags.add("4165");
		config.tags.add("526");
		config.tags.add("587");
		config.tags.add("4166");
		config.tags.add("588");
		config.tags.add("4167");
		config.tags.add("4168");
		config.tags.add("527");
		// HashMap.put replaces any rule already stored under "BES", so a second call leaves only
		// the newer object; a null map throws NullPointerException here.
		configMap.put("BES", config);
	}
}
