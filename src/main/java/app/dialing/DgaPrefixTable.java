package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class DgaPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for DGA
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="DGA";
    prefix.enabled=true;
    // Level 2 matches the single tag "38", which NfkPrefixTable also adds.
    prefix.level=2;

    prefix.tags.add("38");

    // The key matches prefix.name. If the map is null, this put throws.
    hmPrefixes.put("DGA",prefix);

  }


}
