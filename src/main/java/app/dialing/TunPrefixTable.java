package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class TunPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for TUN
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="TUN";
    prefix.enabled=true;
    // Level 2 is the length of the longest tags; "5" and "9" are the one-digit tags.
    prefix.level=2;

    prefix.tags.add("22");
    prefix.tags.add("23");
    prefix.tags.add("24");
    prefix.tags.add("25");
    prefix.tags.add("26");
    prefix.tags.add("27");
    prefix.tags.add("28");
    prefix.tags.add("21");
    // "20" through "28" form a run, but no tag "29" is added.
    prefix.tags.add("20");
    prefix.tags.add("41");
    prefix.tags.add("5");
    prefix.tags.add("40");
    prefix.tags.add("9");

    // Replaces any TUN entry already stored.
    hmPrefixes.put("TUN",prefix);

  }


}
