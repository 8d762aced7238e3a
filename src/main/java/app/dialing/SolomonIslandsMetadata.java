/*
 * Registers the "SLB" DialRule with eight two-character tags at level 2 in the caller's map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class SolomonIslandsMetadata {

	public static void register(HashMap countries) {

		DialRule item = new DialRule();

		item.name = "SLB";
		item.enabled = true;
		item.level = 2;

		item.tags.add("86");
		item.tags.add("87");
		item.tags.add("74");
		item.tags.add("88");
		item.tags.add("84");
		item.tags.add("75");
		item.tags.add("85");
		item.tags.add("76");

		// Put comes last, after every tag is added.
		countries.put("SLB", item);
	}
}
