package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class TlsPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for TLS
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="TLS";
    prefix.enabled=true;
    // Level 1 matches the single one-digit tag below.
    prefix.level=1;

    prefix.tags.add("7");

    // Each call stores a fresh DialRule under TLS, replacing any earlier entry rather than
    // changing it.
    hmPrefixes.put("TLS",prefix);

  }



}
