package app.dialing;

import config.DialRule;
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

    DialRule prefix = new DialRule();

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
