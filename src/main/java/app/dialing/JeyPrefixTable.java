package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class JeyPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for Jersey (JEY)
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="JEY";
    prefix.enabled=true;
    // Level 5 is the length of "77003", "77007" and "77008"; the other tags have four digits.
    prefix.level=5;

    prefix.tags.add("77003");
    prefix.tags.add("77007");
    prefix.tags.add("7937");
    prefix.tags.add("77008");
    // No four-digit tag here is a leading part of a five-digit one.
    prefix.tags.add("7797");
    prefix.tags.add("7509");

    hmPrefixes.put("JEY",prefix);

  }

}
