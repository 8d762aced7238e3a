package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class IsrpPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for ISRP
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="ISRP";
    prefix.enabled=true;
    // Level 2 matches both tags. TON, ABW and JAM hold both of them too.
    prefix.level=2;

    prefix.tags.add("59");
    prefix.tags.add("56");

    // The key "ISRP" has four letters, unlike the three-letter keys of the other tables.
    hmPrefixes.put("ISRP",prefix);

  }


}
