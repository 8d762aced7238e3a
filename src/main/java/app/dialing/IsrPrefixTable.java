package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class IsrPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for ISR
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="ISR";
    prefix.enabled=true;
    // Level 3 matches the longest tags, "153" and "151".
    prefix.level=3;

    prefix.tags.add("153");
    prefix.tags.add("151");
    prefix.tags.add("6");
    // "5" also appears in the CUB, TUN, TUR and DJI tables, so one tag can belong to several
    // names.
    prefix.tags.add("5");

    hmPrefixes.put("ISR",prefix);

  }


}
