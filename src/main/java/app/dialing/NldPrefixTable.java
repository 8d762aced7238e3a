package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class NldPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for the Netherlands (NLD)
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="NLD";
    prefix.enabled=true;
    // Level 1 matches the single tag "6", which is also a tag of ISR and CZE.
    prefix.level=1;

    prefix.tags.add("6");

    // If hmPrefixes is null, this put throws NullPointerException.
    hmPrefixes.put("NLD",prefix);

  }

}
