/*
 * Builds the TON dial rule, level 2 with thirty-six tags, and puts it into the caller's map under
 * TON.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

/**
 * Abstract with one static method, so it is used through the class name.
 */
public abstract class TonPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for TON
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();
    prefix.name="TON";
    prefix.enabled=true;
    // Level 2 matches the two-digit tags; the one-digit tags 1 and 9 are shorter, and no other tag
    // here begins with 1 or 9.
    prefix.level=2;

    prefix.tags.add("78");
    prefix.tags.add("77");
    prefix.tags.add("59");
    prefix.tags.add("58");
    prefix.tags.add("57");
    prefix.tags.add("56");
    prefix.tags.add("55");
    prefix.tags.add("82");
    prefix.tags.add("64");
    prefix.tags.add("65");
    prefix.tags.add("62");
    prefix.tags.add("81");
    prefix.tags.add("63");
    prefix.tags.add("87");
    prefix.tags.add("61");
    prefix.tags.add("49");
    prefix.tags.add("67");
    prefix.tags.add("48");
    prefix.tags.add("66");
    prefix.tags.add("69");
    prefix.tags.add("68");
    prefix.tags.add("45");
    prefix.tags.add("47");
    prefix.tags.add("46");
    prefix.tags.add("1");
    prefix.tags.add("52");
    prefix.tags.add("53");
    prefix.tags.add("9");
    prefix.tags.add("72");
    prefix.tags.add("54");
    prefix.tags.add("73");
    prefix.tags.add("74");
    prefix.tags.add("88");
    prefix.tags.add("75");
    prefix.tags.add("89");
    prefix.tags.add("76");

    // Calling again stores a new rule under the same key and drops the old one from the map; a
    // null map makes put throw NullPointerException.
    hmPrefixes.put("TON",prefix);

  }


}
