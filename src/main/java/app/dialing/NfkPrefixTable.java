package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class NfkPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for NFK
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="NFK";
    prefix.enabled=true;
    prefix.level=2;

    // DgaPrefixTable adds the same single tag "38", so the two entries hold identical tags.
    prefix.tags.add("38");

    // If hmPrefixes is null, this put throws NullPointerException.
    hmPrefixes.put("NFK",prefix);

  }


}
