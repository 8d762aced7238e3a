package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class DeuPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for DEU
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="DEU";
    prefix.enabled=true;
    // Level 2 matches all three tags, each of which starts with "1".
    prefix.level=2;

    prefix.tags.add("17");
    prefix.tags.add("15");
    prefix.tags.add("16");

    // The key "DEU" matches prefix.name; put replaces any earlier entry under it.
    hmPrefixes.put("DEU",prefix);

  }


}
