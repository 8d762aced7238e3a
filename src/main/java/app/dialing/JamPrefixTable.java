/*
 * Registers one enabled dial rule for Jamaica under the key JAM in the map the caller passes. The
 * method creates a new DialRule, sets its name, flag and level, and appends the tags one by one.
 * Only then does it store the rule, so the map receives a fully built rule. A second call puts a
 * new object under the same key, replacing the first.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

/**
 * Abstract with a single static method, so it is called on the class and never instantiated.
 */
public abstract class JamPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for Jamaica (JAM)
     Parameter: hmPrefixes is a reference to the table will be placed the prefixes
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="JAM";
    prefix.enabled=true;
    // Level 3 matches the longest tags in this list, which all have three digits (806, 275).
    // Across the tables shown, level always equals the longest tag length, so a four-digit tag
    // added here would break that pattern unless level changes too.
    prefix.level=3;

    prefix.tags.add("806");
    prefix.tags.add("807");
    prefix.tags.add("804");
    prefix.tags.add("805");
    prefix.tags.add("43");
    prefix.tags.add("42");
    prefix.tags.add("40");
    prefix.tags.add("24");
    prefix.tags.add("25");
    prefix.tags.add("26");
    prefix.tags.add("28");
    prefix.tags.add("29");
    prefix.tags.add("275");
    // A one-digit tag sits among two- and three-digit ones; tags of mixed length live in one list.
    prefix.tags.add("3");
    prefix.tags.add("276");
    prefix.tags.add("277");
    prefix.tags.add("278");
    prefix.tags.add("279");
    prefix.tags.add("210");
    prefix.tags.add("418");
    prefix.tags.add("417");
    prefix.tags.add("416");
    prefix.tags.add("919");
    prefix.tags.add("621");
    prefix.tags.add("419");
    prefix.tags.add("410");
    prefix.tags.add("819");
    prefix.tags.add("414");
    prefix.tags.add("413");
    prefix.tags.add("412");
    prefix.tags.add("812");
    prefix.tags.add("813");
    prefix.tags.add("814");
    prefix.tags.add("815");
    prefix.tags.add("816");
    prefix.tags.add("817");
    prefix.tags.add("818");
    prefix.tags.add("799");
    prefix.tags.add("798");
    prefix.tags.add("797");
    prefix.tags.add("796");
    prefix.tags.add("793");
    prefix.tags.add("810");
    prefix.tags.add("792");
    prefix.tags.add("522");
    prefix.tags.add("790");
    prefix.tags.add("997");
    prefix.tags.add("521");
    prefix.tags.add("791");
    prefix.tags.add("524");
    prefix.tags.add("995");
    prefix.tags.add("990");
    prefix.tags.add("520");
    prefix.tags.add("909");
    prefix.tags.add("809");
    prefix.tags.add("808");
    prefix.tags.add("529");
    prefix.tags.add("526");
    prefix.tags.add("618");
    prefix.tags.add("88");
    prefix.tags.add("528");
    prefix.tags.add("999");
    prefix.tags.add("89");
    prefix.tags.add("527");
    prefix.tags.add("619");
    prefix.tags.add("781");
    // Some tags begin with another tag: 79 is the start of several tags from 790 to 799, and 78 of
    // tags from 781 to 789; both forms are kept in the list as given.
    prefix.tags.add("79");
    prefix.tags.add("782");
    prefix.tags.add("78");
    prefix.tags.add("783");
    prefix.tags.add("77");
    prefix.tags.add("784");
    prefix.tags.add("648");
    prefix.tags.add("787");
    prefix.tags.add("649");
    prefix.tags.add("788");
    prefix.tags.add("789");
    prefix.tags.add("700");
    prefix.tags.add("82");
    prefix.tags.add("83");
    prefix.tags.add("86");
    prefix.tags.add("707");
    prefix.tags.add("87");
    prefix.tags.add("84");
    prefix.tags.add("85");
    prefix.tags.add("505");
    prefix.tags.add("506");
    prefix.tags.add("503");
    prefix.tags.add("504");
    prefix.tags.add("509");
    prefix.tags.add("507");
    prefix.tags.add("508");
    prefix.tags.add("668");
    prefix.tags.add("669");
    prefix.tags.add("59");
    prefix.tags.add("58");
    prefix.tags.add("57");
    prefix.tags.add("56");
    prefix.tags.add("665");
    prefix.tags.add("667");
    prefix.tags.add("558");
    prefix.tags.add("559");
    prefix.tags.add("556");
    prefix.tags.add("557");
    prefix.tags.add("554");
    prefix.tags.add("552");
    prefix.tags.add("553");
    prefix.tags.add("550");
    prefix.tags.add("551");
    prefix.tags.add("49");
    prefix.tags.add("48");
    prefix.tags.add("45");
    prefix.tags.add("44");
    prefix.tags.add("47");
    prefix.tags.add("46");
    prefix.tags.add("53");
    prefix.tags.add("54");

    // The key given to put matches the name field set above, so the rule is stored under its own
    // name.
    hmPrefixes.put("JAM",prefix);

  }


}
