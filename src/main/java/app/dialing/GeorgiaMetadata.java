/*
 * Creates the "GEO" DialRule with 28 tags at level 3 and stores it in the caller's map, replacing
 * any previous "GEO" value.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class GeorgiaMetadata {

	public static void register(HashMap countries) {

        DialRule item = new DialRule();

        item.name = "GEO";
        item.enabled = true;
        // Level 3 matches the longest tags, such as "595" and "568"; most tags have two
        // characters.
        item.level = 3;

        // Tags are listed unsorted, with "95" and "595" both present as separate entries.
        item.tags.add("78");
        item.tags.add("58");
        item.tags.add("57");
        item.tags.add("55");
        item.tags.add("14");
        item.tags.add("99");
        item.tags.add("98");
        item.tags.add("595");
        item.tags.add("97");
        item.tags.add("597");
        item.tags.add("96");
        item.tags.add("596");
        item.tags.add("95");
        item.tags.add("68");
        item.tags.add("599");
        item.tags.add("598");
        item.tags.add("93");
        item.tags.add("92");
        item.tags.add("91");
        item.tags.add("90");
        item.tags.add("51");
        item.tags.add("70");
        item.tags.add("71");
        item.tags.add("568");
        item.tags.add("74");
        item.tags.add("591");
        item.tags.add("592");
        item.tags.add("593");

        countries.put("GEO", item);
	}
}
