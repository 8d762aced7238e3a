package app.dialing;

import java.util.HashMap;
import config.Settings2;

public abstract class UaeCallingRules {
  public static void register(HashMap countryCallingRules) {
    Settings2 conf = new Settings2();
    conf.name = "ARE";
    conf.enabled = true;
    // level 1 matches the single one-digit tag "5".
    conf.level = 1;
    conf.tags.add("5");
    countryCallingRules.put("ARE", conf);
  }
}
