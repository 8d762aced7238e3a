package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class TwnPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for TWN
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="TWN";
    prefix.enabled=true;
    // Level 1 matches the single tag "9".
    prefix.level=1;

    prefix.tags.add("9");

    // Each call stores a new DialRule, replacing any earlier TWN entry in the map.
    hmPrefixes.put("TWN",prefix);

  }

}
