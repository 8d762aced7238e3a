/*
 * Builds an enabled URY rule at level 1 with tags "2" and "9", kept in the caller's map under
 * "URY".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class CountryUry {

    public static void register(HashMap<String, DialRule> map) {
        DialRule settings = new DialRule();
        settings.name = "URY";
        settings.enabled = true;
        settings.level = 1;
        settings.tags.add("2");
        settings.tags.add("9");
        map.put(settings.name, settings);
    }
}
