package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class JpnPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for JPN
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();
    prefix.name="JPN";
    prefix.enabled=true;
    // Level 2 matches the three tags "90", "70" and "80".
    prefix.level=2;

    prefix.tags.add("90");
    prefix.tags.add("70");
    // "80" is also a NER and NGA tag, and "90" is also an NGA tag.
    prefix.tags.add("80");

    hmPrefixes.put("JPN",prefix);

  }


}
