package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class AbwPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for Aruba
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="ABW";
    prefix.enabled=true;
    // Level 3 is the length of the longest tags; the others have two digits.
    prefix.level=3;

    prefix.tags.add("600");
    prefix.tags.add("66");
    prefix.tags.add("96");
    prefix.tags.add("69");
    prefix.tags.add("59");
    prefix.tags.add("622");
    prefix.tags.add("56");
    prefix.tags.add("99");
    prefix.tags.add("73");
    prefix.tags.add("630");
    prefix.tags.add("74");
    // No two-digit tag here starts any three-digit one; there is no "60", "62", "63" or "64".
    prefix.tags.add("640");
    prefix.tags.add("641");

    hmPrefixes.put("ABW",prefix);

  }


}
