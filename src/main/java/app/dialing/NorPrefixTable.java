package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class NorPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for NOR
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="NOR";
    prefix.enabled=true;
    // Level 2 is the length of "59" and "58"; "4" and "9" have one digit.
    prefix.level=2;

    // "59" and "58" are also TON and JAM tags.
    prefix.tags.add("59");
    prefix.tags.add("58");
    prefix.tags.add("4");
    prefix.tags.add("9");

    hmPrefixes.put("NOR",prefix);

  }


}
