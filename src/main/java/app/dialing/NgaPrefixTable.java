/*
 * Fills one enabled DialRule for NGA with tags of two to five digits and puts it into the caller's
 * map under NGA, replacing whatever that key held before. Nothing is read from the map; the method
 * only writes one entry.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class NgaPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for NGA
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="NGA";
    prefix.enabled=true;
    // Level 5 equals the length of the longest tags, the 39700 to 39704 group.
    prefix.level=5;

    prefix.tags.add("2700");
    prefix.tags.add("1578");
    prefix.tags.add("703");
    prefix.tags.add("80");
    prefix.tags.add("701");
    prefix.tags.add("702");
    prefix.tags.add("708");
    prefix.tags.add("705");
    prefix.tags.add("706");
    prefix.tags.add("8457");
    prefix.tags.add("7639");
    prefix.tags.add("7638");
    prefix.tags.add("7637");
    prefix.tags.add("39702");
    prefix.tags.add("39701");
    prefix.tags.add("39700");
    prefix.tags.add("39704");
    prefix.tags.add("39703");
    prefix.tags.add("9721");
    prefix.tags.add("9720");
    prefix.tags.add("9669");
    prefix.tags.add("1704");
    prefix.tags.add("6238");
    prefix.tags.add("6237");
    prefix.tags.add("1702");
    prefix.tags.add("1703");
    prefix.tags.add("6239");
    prefix.tags.add("9673");
    prefix.tags.add("9672");
    // 172 is three digits, while 1700 to 1704 start with 170, so 172 is not the start of any of
    // them; mixed lengths coexist in one list.
    prefix.tags.add("172");
    prefix.tags.add("9674");
    prefix.tags.add("9671");
    prefix.tags.add("819");
    prefix.tags.add("9670");
    prefix.tags.add("1700");
    prefix.tags.add("1701");
    prefix.tags.add("6431");
    prefix.tags.add("812");
    prefix.tags.add("6432");
    prefix.tags.add("813");
    prefix.tags.add("4670");
    prefix.tags.add("6433");
    prefix.tags.add("815");
    prefix.tags.add("147");
    prefix.tags.add("816");
    prefix.tags.add("817");
    prefix.tags.add("818");
    prefix.tags.add("90");
    prefix.tags.add("810");
    prefix.tags.add("9668");
    prefix.tags.add("8270");
    prefix.tags.add("8473");
    prefix.tags.add("8472");

    // If hmPrefixes is null, put throws NullPointerException after the rule has already been
    // built.
    hmPrefixes.put("NGA",prefix);

  }


}
