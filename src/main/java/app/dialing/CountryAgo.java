package app.dialing;

import config.Settings2;
import java.util.HashMap;

public abstract class CountryAgo {

    public static void register(HashMap<String, Settings2> map) {
        Settings2 settings = new Settings2();
        settings.name = "AGO";
        settings.enabled = true;
        // Level 1 matches the single one-digit tag, which URY and OMN also hold.
        settings.level = 1;
        settings.tags.add("9");
        map.put(settings.name, settings);
    }
}
