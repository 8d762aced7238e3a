/*
 * Builds one enabled DialRule named "BHS" and stores it in the map the caller passes in. register
 * sets the rule's name, enabled flag and level, appends 68 tag strings, and only then puts the
 * finished rule into the map, so this call never leaves a half-filled rule in the map. Nothing is
 * read from the map, so a second call simply replaces the entry.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class BahamasMetadata {

	/**
	 * Takes a raw HashMap, so any map compiles here and the DialRule value is stored without type
	 * checks.
	 */
	public static void register(HashMap countries) {

        // Each call builds a fresh DialRule, so calling register again swaps in a new object
        // under "BHS" rather than editing the old one.
        DialRule item = new DialRule();

        item.name = "BHS";
        item.enabled = true;
        // Level equals the length of the longest tag, three characters for entries such as "646".
        item.level = 3;

        // Tags differ in length, with "47" among three-character ones, and are listed in no sorted
        // order.
        item.tags.add("646");
        item.tags.add("435");
        item.tags.add("436");
        item.tags.add("433");
        item.tags.add("434");
        item.tags.add("535");
        item.tags.add("431");
        item.tags.add("432");
        item.tags.add("533");
        item.tags.add("481");
        item.tags.add("439");
        item.tags.add("437");
        item.tags.add("577");
        item.tags.add("438");
        item.tags.add("636");
        item.tags.add("444");
        item.tags.add("445");
        item.tags.add("446");
        item.tags.add("447");
        item.tags.add("544");
        item.tags.add("375");
        item.tags.add("441");
        item.tags.add("442");
        item.tags.add("376");
        item.tags.add("443");
        item.tags.add("448");
        item.tags.add("449");
        item.tags.add("453");
        item.tags.add("454");
        item.tags.add("451");
        item.tags.add("727");
        item.tags.add("452");
        item.tags.add("457");
        item.tags.add("458");
        item.tags.add("558");
        item.tags.add("455");
        item.tags.add("559");
        item.tags.add("456");
        item.tags.add("556");
        item.tags.add("557");
        item.tags.add("554");
        item.tags.add("555");
        item.tags.add("552");
        item.tags.add("553");
        item.tags.add("551");
        item.tags.add("47");
        item.tags.add("395");
        item.tags.add("427");
        item.tags.add("462");
        item.tags.add("426");
        item.tags.add("463");
        item.tags.add("524");
        item.tags.add("429");
        item.tags.add("464");
        item.tags.add("428");
        item.tags.add("465");
        item.tags.add("357");
        item.tags.add("466");
        item.tags.add("467");
        item.tags.add("359");
        item.tags.add("468");
        item.tags.add("565");
        item.tags.add("421");
        item.tags.add("423");
        item.tags.add("525");
        item.tags.add("422");
        item.tags.add("425");
        item.tags.add("424");

		// The key repeats the name set above, so renaming the rule means changing both.
		countries.put("BHS", item);
    }
}
