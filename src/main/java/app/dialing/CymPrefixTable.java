package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class CymPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for CYM
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="CYM";
    prefix.enabled=true;
    // Level 3 is the length of the longest tags; "99" and "32" are the only two-digit ones.
    prefix.level=3;

    prefix.tags.add("646");
    prefix.tags.add("647");
    prefix.tags.add("649");
    prefix.tags.add("927");
    prefix.tags.add("928");
    prefix.tags.add("925");
    prefix.tags.add("926");
    prefix.tags.add("645");
    prefix.tags.add("923");
    prefix.tags.add("924");
    prefix.tags.add("640");
    prefix.tags.add("922");
    prefix.tags.add("623");
    prefix.tags.add("919");
    prefix.tags.add("625");
    prefix.tags.add("517");
    prefix.tags.add("249");
    // No three-digit tag here begins with "99" or "32", so neither short tag overlaps a longer
    // one.
    prefix.tags.add("99");
    prefix.tags.add("516");
    prefix.tags.add("550");
    prefix.tags.add("629");
    prefix.tags.add("514");
    prefix.tags.add("930");
    prefix.tags.add("229");
    prefix.tags.add("916");
    prefix.tags.add("917");
    prefix.tags.add("936");
    prefix.tags.add("937");
    prefix.tags.add("938");
    prefix.tags.add("939");
    prefix.tags.add("929");
    prefix.tags.add("32");
    prefix.tags.add("546");
    prefix.tags.add("545");
    prefix.tags.add("548");
    prefix.tags.add("529");
    prefix.tags.add("547");
    prefix.tags.add("616");
    prefix.tags.add("549");
    prefix.tags.add("526");
    prefix.tags.add("525");
    prefix.tags.add("617");
    prefix.tags.add("527");

    // A new DialRule is built on each call, so repeated calls replace the CYM entry instead of
    // adding tags to it.
    hmPrefixes.put("CYM",prefix);

  }


}
