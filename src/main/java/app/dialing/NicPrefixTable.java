package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class NicPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for NIC
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="NIC";
    prefix.enabled=true;
    // Level 1 matches the single one-digit tag.
    prefix.level=1;

    prefix.tags.add("8");

    // DJI also adds "8". Each table keeps its own entry because the keys differ.
    hmPrefixes.put("NIC",prefix);

  }


}
