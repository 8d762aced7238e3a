package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class DjiPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for Djibouti (DJI)
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="DJI";
    prefix.enabled=true;
    // Level 1 matches the four one-digit tags.
    prefix.level=1;

    prefix.tags.add("7");
    prefix.tags.add("6");
    prefix.tags.add("5");
    // "8" is also the only tag of NicPrefixTable, and "7" and "6" make up the whole TZA set.
    prefix.tags.add("8");

    hmPrefixes.put("DJI",prefix);

  }


}
