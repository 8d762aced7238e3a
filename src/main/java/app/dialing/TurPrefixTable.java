package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class TurPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for TUR
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="TUR";
    prefix.enabled=true;
    // Level 1 matches the single tag "5".
    prefix.level=1;

    // "5" is also a tag of CUB, ISR, TUN and DJI; each keeps its own map entry.
    prefix.tags.add("5");

    hmPrefixes.put("TUR",prefix);

  }


}
