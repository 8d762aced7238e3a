/*
 * Builds the enabled "VGB" rule at level 4 from six four-digit tags and a run of three-digit tags,
 * then stores it in the caller's map under "VGB".
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class BritishVirginIslandsCallingRules {
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    conf.name = "VGB";
    conf.enabled = true;
    // Level 4 equals the length of the longest tags, such as "4967"; all the others have three
    // digits.
    conf.level = 4;
    conf.tags.add("4967");
    conf.tags.add("4968");
    conf.tags.add("4966");
    conf.tags.add("4969");
    conf.tags.add("4960");
    conf.tags.add("300");
    conf.tags.add("4689");
    conf.tags.add("393");
    conf.tags.add("394");
    conf.tags.add("341");
    conf.tags.add("342");
    conf.tags.add("499");
    conf.tags.add("343");
    conf.tags.add("344");
    conf.tags.add("345");
    conf.tags.add("346");
    conf.tags.add("347");
    conf.tags.add("444");
    conf.tags.add("540");
    conf.tags.add("445");
    conf.tags.add("446");
    conf.tags.add("542");
    conf.tags.add("541");
    conf.tags.add("440");
    conf.tags.add("544");
    conf.tags.add("441");
    conf.tags.add("543");
    conf.tags.add("546");
    conf.tags.add("340");
    conf.tags.add("442");
    conf.tags.add("545");
    conf.tags.add("443");
    conf.tags.add("547");
    // A null map throws NullPointerException here, after the DialRule has already been built.
    countryCallingRules.put("VGB", conf);
  }
}
