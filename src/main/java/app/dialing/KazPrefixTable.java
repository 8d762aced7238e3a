package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class KazPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for Kazachstan
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="KAZ";
    prefix.enabled=true;
    // Level 3 matches all nine tags, each of which has three digits and starts with "7".
    prefix.level=3;

    prefix.tags.add("771");
    prefix.tags.add("777");
    // "700", "701", "702", "705" and "707" fall in the 70 range, and the rest in 77.
    prefix.tags.add("700");
    prefix.tags.add("775");
    prefix.tags.add("778");
    prefix.tags.add("701");
    prefix.tags.add("702");
    prefix.tags.add("707");
    prefix.tags.add("705");

    hmPrefixes.put("KAZ",prefix);

  }

}
