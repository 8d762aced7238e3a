package app.dialing;

import config.Settings2;
import java.util.HashMap;

/**
 * Abstract with only a static method, so it is never instantiated; callers use addPrefixes
 * directly.
 */
public abstract class NerPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for NER
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    Settings2 prefix = new Settings2();

    prefix.name="NER";
    prefix.enabled=true;
    // Level 2 equals the length of the longest tags here.
    prefix.level=2;

    prefix.tags.add("21");
    prefix.tags.add("23");
    prefix.tags.add("80");
    prefix.tags.add("9");


    hmPrefixes.put("NER",prefix);

  }


}
