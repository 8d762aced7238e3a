/*
 * Builds an enabled NZL rule at level 1 with only tag "2", stored under "NZL" in place of any
 * prior entry.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class CountryNzl {

    public static void register(HashMap<String, DialRule> map) {
        DialRule settings = new DialRule();
        settings.name = "NZL";
        settings.enabled = true;
        settings.level = 1;
        settings.tags.add("2");
        map.put(settings.name, settings);
    }
}
