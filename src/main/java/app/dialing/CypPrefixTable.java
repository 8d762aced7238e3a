package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class CypPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for CYP
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();
    prefix.name="CYP";
    prefix.enabled=true;
    // Level 5 is the length of "12397" and the other five-digit tags.
    prefix.level=5;

    prefix.tags.add("12397");
    prefix.tags.add("12399");
    prefix.tags.add("700");
    prefix.tags.add("12295");
    prefix.tags.add("12196");
    // "9" is the only one-digit tag; the TON, NOR, TUN, NER and TWN tables add it too.
    prefix.tags.add("9");
    prefix.tags.add("12396");

    hmPrefixes.put("CYP",prefix);

  }


}
