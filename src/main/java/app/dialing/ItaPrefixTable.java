package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class ItaPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for ITA
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="ITA";
    prefix.enabled=true;
    // Level 1 matches the single tag "3", which TTO and JAM also list.
    prefix.level=1;

    prefix.tags.add("3");

    // The map key matches prefix.name; an earlier ITA entry is replaced.
    hmPrefixes.put("ITA",prefix);

  }


}
