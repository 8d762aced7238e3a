/*
 * Creates a DialRule named NPL, enabled, with level 3 and fifty tags, and stores it in the given
 * map under NPL, replacing any earlier entry for that key.
 */
package app.dialing;

import config.DialRule;
import java.util.HashMap;

public abstract class NplPrefixTable {

  /* ------------------------------------------------------------------------------------------------------------------
     Purpose: Provide a table of dialing prefix definitions for Nepal (NPL)
   ------------------------------------------------------------------------------------------------------------------ */
  public static void addPrefixes(HashMap hmPrefixes) {

    DialRule prefix = new DialRule();

    prefix.name="NPL";
    prefix.enabled=true;
    // Level 3 matches the longest tags; only 12 and 98 are shorter, and every table shown sets
    // level to the digit count of its longest tag.
    prefix.level=3;

    prefix.tags.add("782");
    prefix.tags.add("842");
    prefix.tags.add("112");
    prefix.tags.add("682");
    prefix.tags.add("332");
    prefix.tags.add("642");
    prefix.tags.add("532");
    prefix.tags.add("572");
    prefix.tags.add("772");
    prefix.tags.add("832");
    prefix.tags.add("672");
    prefix.tags.add("372");
    prefix.tags.add("632");
    prefix.tags.add("272");
    prefix.tags.add("972");
    prefix.tags.add("975");
    prefix.tags.add("974");
    prefix.tags.add("442");
    prefix.tags.add("472");
    prefix.tags.add("232");
    prefix.tags.add("262");
    prefix.tags.add("212");
    prefix.tags.add("822");
    prefix.tags.add("762");
    prefix.tags.add("312");
    prefix.tags.add("662");
    prefix.tags.add("962");
    prefix.tags.add("961");
    prefix.tags.add("362");
    // 12 does not begin any other tag in the list, though several tags such as 112 and 212 end
    // with it.
    prefix.tags.add("12");
    prefix.tags.add("512");
    prefix.tags.add("552");
    prefix.tags.add("102");
    prefix.tags.add("412");
    prefix.tags.add("98");
    prefix.tags.add("812");
    prefix.tags.add("752");
    prefix.tags.add("252");
    prefix.tags.add("652");
    prefix.tags.add("292");
    prefix.tags.add("912");
    prefix.tags.add("792");
    prefix.tags.add("462");
    prefix.tags.add("492");
    prefix.tags.add("352");
    prefix.tags.add("992");
    prefix.tags.add("712");
    prefix.tags.add("612");
    prefix.tags.add("562");
    prefix.tags.add("692");

    // put keys the entry by the same text as the name field, so the two stay equal.
    hmPrefixes.put("NPL",prefix);

  }


}
