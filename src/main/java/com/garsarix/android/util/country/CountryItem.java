package com.garsarix.android.util.country;

import java.text.Collator;

/**
 * One row of the country directory: a country (type 1) or a group header (type 0, only name and
 * section set). The unique id is the ISO3 code (iso3), the two-letter code is iso2, the dialing
 * prefix is dialCode. Countries sort by name.
 */
public class CountryItem implements Comparable<CountryItem> {
    public int type = 0;
    public String name;
    public String section;
    public String label;
    public String timeZone;

    public String iso3;
    public String iso2;
    public String dialCode;

    public CountryItem() {
    }

    public CountryItem(String iso3, String iso2, String dialCode, String name, String label, String timeZone) {
        this.type = 1;
        this.iso3 = iso3;
        this.iso2 = iso2;
        this.dialCode = dialCode;
        this.name = name;
        this.label = label;
        this.timeZone = timeZone;
    }

    @Override
    public int compareTo(CountryItem other) {
        return Collator.getInstance().compare(name, other.name);
    }
}
