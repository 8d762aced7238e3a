/*
 * Builds an enabled KEN rule at level 1 carrying only tag "7"; map.put under "KEN" replaces any
 * rule already stored there.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class CountryKen {

    public static void register(HashMap<String, DialRule> map) {
        DialRule settings = new DialRule();
        settings.name = "KEN";
        settings.enabled = true;
        settings.level = 1;
        settings.tags.add("7");
        map.put(settings.name, settings);
    }
}
