package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class NruPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for NRU
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="NRU";
    prefix.enabled=true;
    // Level 3 is the length of "555"; "8" has one digit.
    prefix.level=3;

    prefix.tags.add("555");
    // "8" is also the only tag of NicPrefixTable.
    prefix.tags.add("8");

    hmPrefixes.put("NRU",prefix);

  }

}
