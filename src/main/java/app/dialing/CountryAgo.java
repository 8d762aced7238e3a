package app.dialing;

import config.CountryPrefixes;
import java.util.HashMap;

public abstract class CountryAgo {

    public static void register(HashMap<String, CountryPrefixes> map) {
        CountryPrefixes settings = new CountryPrefixes();
        settings.name = "AGO";
        settings.enabled = true;
        // Level 1 matches the single one-digit tag, which URY and OMN also hold.
        settings.level = 1;
        settings.tags.add("9");
        map.put(settings.name, settings);
    }
}
