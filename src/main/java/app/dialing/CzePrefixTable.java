package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class CzePrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for CZE
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="CZE";
    prefix.enabled=true;
    // Level 3 is the length of "961" to "967".
    prefix.level=3;

    prefix.tags.add("96");
    prefix.tags.add("7");
    // Every three-digit tag here starts with the tag "96", so the shorter tag overlaps all of
    // them.
    prefix.tags.add("967");
    prefix.tags.add("93");
    prefix.tags.add("6");
    prefix.tags.add("966");
    prefix.tags.add("965");
    prefix.tags.add("964");
    prefix.tags.add("963");
    prefix.tags.add("962");
    prefix.tags.add("961");

    // Replaces an earlier CZE entry.
    hmPrefixes.put("CZE",prefix);

  }


}
