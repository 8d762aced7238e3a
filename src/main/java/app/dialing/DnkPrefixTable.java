package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class DnkPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for Denmark (DNK)
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();
    prefix.name="DNK";
    prefix.enabled=true;
    // Level 5 is the length of "25988", the longest tag; the shortest tags have two digits.
    prefix.level=5;

    prefix.tags.add("250");
    // Tags mix two to five digits, yet none begins another; there is no "23", "25" or "32" tag.
    prefix.tags.add("2395");
    prefix.tags.add("93");
    prefix.tags.add("92");
    prefix.tags.add("91");
    prefix.tags.add("25988");
    prefix.tags.add("20");
    prefix.tags.add("30");
    prefix.tags.add("42");
    prefix.tags.add("41");
    prefix.tags.add("2596");
    prefix.tags.add("31");
    prefix.tags.add("40");
    prefix.tags.add("3235");
    prefix.tags.add("51");
    prefix.tags.add("52");
    prefix.tags.add("71");
    prefix.tags.add("53");
    prefix.tags.add("81");
    prefix.tags.add("60");
    prefix.tags.add("61");
    prefix.tags.add("50");

    hmPrefixes.put("DNK",prefix);

  }


}
