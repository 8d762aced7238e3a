package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class TtoPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for TTO
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="TTO";
    prefix.enabled=true;
    // Level 3 is the length of "678", "620", "421" and "420".
    prefix.level=3;

    prefix.tags.add("678");
    prefix.tags.add("49");
    prefix.tags.add("48");
    prefix.tags.add("68");
    prefix.tags.add("47");
    prefix.tags.add("46");
    prefix.tags.add("29");
    prefix.tags.add("3");
    prefix.tags.add("7");
    prefix.tags.add("42");
    prefix.tags.add("41");
    prefix.tags.add("620");
    prefix.tags.add("40");
    // "421" and "420" both start with the two digits of the tag "42" above.
    prefix.tags.add("421");
    prefix.tags.add("420");

    // If the map is null, this put throws NullPointerException.
    hmPrefixes.put("TTO",prefix);

  }

}
