/*
 * Builds an enabled UKR rule at level 2 with fifteen two-digit tags and stores it under "UKR" in
 * the caller's map.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class CountryUkr {

    public static void register(HashMap<String, DialRule> map) {
        DialRule settings = new DialRule();
        settings.name = "UKR";
        settings.enabled = true;
        settings.level = 2;
        // The rule is put into the map only after all fifteen tags are added, so the map never
        // holds a partly filled UKR rule.
        settings.tags.add("98");
        settings.tags.add("67");
        settings.tags.add("97");
        settings.tags.add("66");
        settings.tags.add("96");
        settings.tags.add("68");
        settings.tags.add("95");
        settings.tags.add("94");
        settings.tags.add("93");
        settings.tags.add("92");
        settings.tags.add("91");
        settings.tags.add("39");
        settings.tags.add("63");
        settings.tags.add("99");
        settings.tags.add("50");
        map.put(settings.name, settings);
    }
}
