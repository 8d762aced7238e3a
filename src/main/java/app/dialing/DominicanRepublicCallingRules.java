/*
 * Builds the enabled "DOMC" rule at level 3 with a long list of mostly three-digit tags and stores
 * it in the caller's map.
 */
package app.dialing;

import java.util.HashMap;
import config.DialRule;

public abstract class DominicanRepublicCallingRules {
  /**
   * A null map fails with NullPointerException only at the final put, once every tag has been
   * added.
   */
  public static void register(HashMap countryCallingRules) {
    DialRule conf = new DialRule();
    // The name is repeated as the map key in put below; changing one needs the same change to the
    // other.
    conf.name = "DOMC";
    conf.enabled = true;
    // Level 3 matches the three-digit tags; "85" and "45" are the only shorter ones.
    conf.level = 3;
    conf.tags.add("806");
    conf.tags.add("804");
    conf.tags.add("802");
    conf.tags.add("785");
    conf.tags.add("803");
    conf.tags.add("642");
    conf.tags.add("330");
    conf.tags.add("848");
    conf.tags.add("847");
    conf.tags.add("846");
    conf.tags.add("845");
    conf.tags.add("889");
    conf.tags.add("884");
    conf.tags.add("885");
    conf.tags.add("886");
    conf.tags.add("607");
    conf.tags.add("880");
    conf.tags.add("707");
    conf.tags.add("881");
    conf.tags.add("882");
    conf.tags.add("883");
    conf.tags.add("85");
    conf.tags.add("203");
    conf.tags.add("205");
    conf.tags.add("201");
    // "340"–"344" also appear in the VGB tags. Each country's DialRule holds its own copy, so one
    // can change without touching the other.
    conf.tags.add("341");
    conf.tags.add("342");
    conf.tags.add("343");
    conf.tags.add("344");
    conf.tags.add("206");
    conf.tags.add("207");
    conf.tags.add("208");
    conf.tags.add("209");
    conf.tags.add("409");
    conf.tags.add("408");
    conf.tags.add("879");
    conf.tags.add("405");
    conf.tags.add("404");
    conf.tags.add("340");
    conf.tags.add("407");
    conf.tags.add("878");
    conf.tags.add("406");
    conf.tags.add("875");
    conf.tags.add("401");
    conf.tags.add("876");
    conf.tags.add("873");
    conf.tags.add("403");
    conf.tags.add("402");
    conf.tags.add("861");
    // "763" and "212" are also KNA tags.
    conf.tags.add("763");
    conf.tags.add("860");
    conf.tags.add("212");
    conf.tags.add("210");
    conf.tags.add("865");
    conf.tags.add("864");
    conf.tags.add("863");
    conf.tags.add("862");
    conf.tags.add("214");
    conf.tags.add("869");
    conf.tags.add("868");
    conf.tags.add("867");
    conf.tags.add("360");
    conf.tags.add("410");
    conf.tags.add("720");
    conf.tags.add("220");
    conf.tags.add("657");
    conf.tags.add("658");
    conf.tags.add("815");
    conf.tags.add("45");
    conf.tags.add("816");
    conf.tags.add("817");
    conf.tags.add("651");
    conf.tags.add("652");
    conf.tags.add("650");
    conf.tags.add("655");
    conf.tags.add("656");
    conf.tags.add("912");
    conf.tags.add("350");
    conf.tags.add("653");
    conf.tags.add("351");
    conf.tags.add("654");
    conf.tags.add("353");
    conf.tags.add("352");
    conf.tags.add("354");
    conf.tags.add("357");
    conf.tags.add("356");
    conf.tags.add("359");
    conf.tags.add("358");
    // put replaces any rule already stored under "DOMC", so whichever register call for that key
    // runs last is the one kept.
    countryCallingRules.put("DOMC", conf);
  }
}
