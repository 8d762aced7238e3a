/*
 * Builds an enabled AGO rule at level 1 carrying the single tag "9" and puts it in the caller's
 * map under "AGO".
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class CountryAgo {

    public static void register(HashMap<String, DialRule> map) {
        DialRule settings = new DialRule();
        settings.name = "AGO";
        settings.enabled = true;
        settings.level = 1;
        settings.tags.add("9");
        map.put(settings.name, settings);
    }
}
