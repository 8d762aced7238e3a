/*
 * Stores an enabled OMN rule, level 4, under "OMN" in the caller's map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class CountryOmn {

    public static void register(HashMap<String, DialRule> map) {
        DialRule settings = new DialRule();
        settings.name = "OMN";
        settings.enabled = true;
        settings.level = 4;
        // Tags need not share a length: "1505" sits beside "9".
        settings.tags.add("1505");
        settings.tags.add("9");
        map.put(settings.name, settings);
    }
}
