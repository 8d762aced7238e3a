/*
 * Builds the single dial rule for CUB and registers it in a map the caller passes, under the key
 * CUB. Each call creates a fresh DialRule and fills in its name, enabled flag, level and digit
 * tags. It then stores the rule with put, so a second call replaces the earlier entry instead of
 * adding to it.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

/**
 * Declared abstract and holding only a static method, so it is used without an instance, as
 * CubPrefixTable.addPrefixes(map).
 */
public abstract class CubPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for CUB
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="CUB";
    prefix.enabled=true;
    // Level 6 equals the digit count of the longest tags here, such as 332668; every table shown
    // keeps level equal to the length of its longest tag.
    prefix.level=6;

    prefix.tags.add("45679");
    prefix.tags.add("4128");
    prefix.tags.add("31466");
    prefix.tags.add("45249");
    prefix.tags.add("332668");
    prefix.tags.add("332669");
    prefix.tags.add("45616");
    prefix.tags.add("728");
    prefix.tags.add("7892");
    prefix.tags.add("332672");
    prefix.tags.add("7890");
    prefix.tags.add("7891");
    prefix.tags.add("234277");
    prefix.tags.add("7270");
    prefix.tags.add("322591");
    prefix.tags.add("24419");
    prefix.tags.add("2461");
    prefix.tags.add("24417");
    prefix.tags.add("332679");
    prefix.tags.add("213556");
    prefix.tags.add("332678");
    prefix.tags.add("332677");
    prefix.tags.add("332676");
    prefix.tags.add("750");
    prefix.tags.add("332675");
    prefix.tags.add("234278");
    prefix.tags.add("751");
    prefix.tags.add("432558");
    prefix.tags.add("332674");
    prefix.tags.add("332673");
    prefix.tags.add("4138");
    prefix.tags.add("775");
    prefix.tags.add("22688");
    prefix.tags.add("82749");
    prefix.tags.add("756");
    prefix.tags.add("46319");
    prefix.tags.add("7268");
    prefix.tags.add("7885");
    prefix.tags.add("7886");
    prefix.tags.add("7880");
    prefix.tags.add("7264");
    prefix.tags.add("5");
    prefix.tags.add("7263");
    prefix.tags.add("333089");
    prefix.tags.add("333088");
    prefix.tags.add("234281");
    prefix.tags.add("42210");
    prefix.tags.add("234282");

    hmPrefixes.put("CUB",prefix);

  }


}
