package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class TzaPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for TZA
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="TZA";
    prefix.enabled=true;
    // Level 1 matches both one-digit tags.
    prefix.level=1;

    prefix.tags.add("7");
    // "7" and "6" are both DJI tags as well; DJI also adds "5" and "8".
    prefix.tags.add("6");

    hmPrefixes.put("TZA",prefix);

  }


}
