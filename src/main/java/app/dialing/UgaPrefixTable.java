package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class UgaPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for Uganda (UGA)
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="UGA";
    prefix.enabled=true;
    // Level 3 is the length of "204", "762" and "477"; the rest have two digits.
    prefix.level=3;

    prefix.tags.add("79");
    prefix.tags.add("204");
    prefix.tags.add("78");
    prefix.tags.add("77");
    // "762" does not begin with any two-digit tag here, since there is no "76".
    prefix.tags.add("762");
    prefix.tags.add("70");
    prefix.tags.add("71");
    prefix.tags.add("477");
    prefix.tags.add("75");

    hmPrefixes.put("UGA",prefix);

  }


}
