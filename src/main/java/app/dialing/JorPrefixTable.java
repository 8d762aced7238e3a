package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class JorPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for JOR
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="JOR";
    prefix.enabled=true;
    // Level 1 matches the single tag "7", which TLS, TTO, CZE, TZA and DJI also list.
    prefix.level=1;

    prefix.tags.add("7");

    // Replaces any earlier JOR entry.
    hmPrefixes.put("JOR",prefix);

  }


}
