package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class DmaPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for Dominica (DMA)
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="DMA";
    prefix.enabled=true;
    // Level 3 matches every tag, since each one has exactly three digits.
    prefix.level=3;

    prefix.tags.add("225");
    prefix.tags.add("316");
    prefix.tags.add("317");
    prefix.tags.add("315");
    prefix.tags.add("295");
    prefix.tags.add("285");
    prefix.tags.add("275");
    prefix.tags.add("276");
    prefix.tags.add("277");
    // "611" to "617" form a full run, added out of numeric order.
    prefix.tags.add("612");
    prefix.tags.add("611");
    prefix.tags.add("614");
    prefix.tags.add("245");
    prefix.tags.add("613");
    prefix.tags.add("616");
    prefix.tags.add("421");
    prefix.tags.add("615");
    prefix.tags.add("420");
    prefix.tags.add("617");
    prefix.tags.add("235");
    prefix.tags.add("266");
    prefix.tags.add("265");

    // A new DialRule is built on each call, so repeated calls replace the DMA entry.
    hmPrefixes.put("DMA",prefix);

  }


}
