/*
 * Builds the enabled AFG rule at level 2 with six tags and stores it in the caller's map under its
 * name.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class CountryAfg {

    public static void register(HashMap<String, DialRule> map) {
        DialRule settings = new DialRule();
        settings.name = "AFG";
        settings.enabled = true;
        settings.level = 2;
        settings.tags.add("79");
        settings.tags.add("78");
        settings.tags.add("77");
        settings.tags.add("70");
        settings.tags.add("72");
        settings.tags.add("75");
        // Keyed by name, so a repeat call replaces the earlier entry.
        map.put(settings.name, settings);
    }
}
