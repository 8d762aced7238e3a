/*
 * Builds the "SLV" DialRule, the largest rule here with 138 tags, and stores it in the caller's
 * map. The method creates the rule, sets its name, enabled flag and level, and appends every tag
 * in turn. It puts the rule into the map only at the end, so a failure while filling it leaves the
 * map untouched. The map is the only outside state written.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

/**
 * Abstract with only a static method, so the class is used through ElSalvadorMetadata.register and
 * cannot be instantiated.
 */
public abstract class ElSalvadorMetadata {

	/**
	 * Adds one DialRule under "SLV"; an existing entry with that key is replaced, and a null map
	 * throws NullPointerException at put.
	 */
	public static void register(HashMap countries) {
		
		// A new rule per call means two calls produce two separate objects, and the second
		// replaces the first in the map.
		DialRule item = new DialRule();

		// The name is written again as the literal key given to put below, so the two must be
		// changed together to keep key and name equal.
		item.name = "SLV";
		item.enabled = true;
		// Level 5 equals the length of the longest tags, such as "26084" and "24429".
		item.level = 5;

		// Tags are kept in no particular order and have lengths of one, four or five, for example
		// "7", "2646" and "23131".
		item.tags.add("2646");
		item.tags.add("26084");
		item.tags.add("23131");
		item.tags.add("23132");
		item.tags.add("24175");
		item.tags.add("24177");
		item.tags.add("24176");
		item.tags.add("26082");
		item.tags.add("26083");
		item.tags.add("26080");
		item.tags.add("26081");
		item.tags.add("24178");
		item.tags.add("24179");
		item.tags.add("23136");
		item.tags.add("23135");
		item.tags.add("23134");
		item.tags.add("23133");
		item.tags.add("23139");
		item.tags.add("23138");
		item.tags.add("23137");
		item.tags.add("2656");
		item.tags.add("2323");
		// This is the only one-character tag; every other tag starts with "2".
		item.tags.add("7");
		item.tags.add("23065");
		item.tags.add("23066");
		item.tags.add("23064");
		item.tags.add("26141");
		item.tags.add("2455");
		item.tags.add("2454");
		item.tags.add("26145");
		item.tags.add("26146");
		item.tags.add("23530");
		item.tags.add("23199");
		item.tags.add("23015");
		item.tags.add("23014");
		item.tags.add("23013");
		item.tags.add("23197");
		item.tags.add("23198");
		item.tags.add("23019");
		item.tags.add("23018");
		item.tags.add("23017");
		item.tags.add("23016");
		item.tags.add("26149");
		item.tags.add("26148");
		item.tags.add("26147");
		item.tags.add("23524");
		item.tags.add("23525");
		item.tags.add("23522");
		item.tags.add("26131");
		item.tags.add("23523");
		item.tags.add("26132");
		item.tags.add("2634");
		item.tags.add("21042");
		item.tags.add("23520");
		item.tags.add("26133");
		item.tags.add("21041");
		item.tags.add("23521");
		item.tags.add("26134");
		item.tags.add("21040");
		item.tags.add("23629");
		item.tags.add("26135");
		item.tags.add("22663");
		item.tags.add("2100");
		item.tags.add("22667");
		item.tags.add("23528");
		item.tags.add("22666");
		item.tags.add("2300");
		item.tags.add("22665");
		item.tags.add("23526");
		item.tags.add("22664");
		item.tags.add("23527");
		item.tags.add("23109");
		item.tags.add("23108");
		item.tags.add("26137");
		item.tags.add("23105");
		item.tags.add("26136");
		item.tags.add("26139");
		item.tags.add("21043");
		item.tags.add("23107");
		item.tags.add("26138");
		item.tags.add("21044");
		item.tags.add("23106");
		item.tags.add("24139");
		item.tags.add("24138");
		item.tags.add("24137");
		item.tags.add("24136");
		item.tags.add("24135");
		item.tags.add("26226");
		item.tags.add("2103");
		item.tags.add("26227");
		item.tags.add("2101");
		item.tags.add("26225");
		item.tags.add("2102");
		item.tags.add("26228");
		item.tags.add("2502");
		item.tags.add("26229");
		item.tags.add("2615");
		item.tags.add("2416");
		item.tags.add("2415");
		item.tags.add("26418");
		item.tags.add("26417");
		item.tags.add("26416");
		item.tags.add("26415");
		item.tags.add("2411");
		item.tags.add("26419");
		item.tags.add("2512");
		item.tags.add("23051");
		item.tags.add("23050");
		item.tags.add("2131");
		item.tags.add("2130");
		item.tags.add("23055");
		item.tags.add("23054");
		item.tags.add("23053");
		item.tags.add("2355");
		item.tags.add("23052");
		item.tags.add("26105");
		item.tags.add("26106");
		item.tags.add("23571");
		item.tags.add("26109");
		item.tags.add("26107");
		item.tags.add("26108");
		item.tags.add("23056");
		item.tags.add("23057");
		item.tags.add("24419");
		item.tags.add("24126");
		item.tags.add("24125");
		item.tags.add("24128");
		item.tags.add("24127");
		item.tags.add("24129");
		item.tags.add("24425");
		item.tags.add("24424");
		item.tags.add("24427");
		item.tags.add("24426");
		item.tags.add("24421");
		item.tags.add("24423");
		item.tags.add("24422");
		item.tags.add("24429");
		item.tags.add("24428");

		// Reached only after all tags are added, so the stored rule is already complete when other
		// code reads it from the map.
		countries.put("SLV", item);
	}
}
