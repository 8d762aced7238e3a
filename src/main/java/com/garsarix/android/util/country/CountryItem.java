package com.garsarix.android.util.country;

import java.text.Collator;

/**
 * One row of the country directory: a country (type 1) or a group header (type 0, only name and
 * section set). The screens read the same data under several names: the unique id is the ISO3
 * code (nationUniqueId, uniqueId, countryId, key, flagCode, c), the two-letter code is iso2
 * (countryCode, isoCode), the dialing prefix is dialCode (callingCode, countryNumber, e).
 * Countries sort by name.
 */
public class CountryItem implements Comparable<CountryItem> {
    public int type = 0;
    public String name;
    public String section;
    public String label;
    public String timeZone;

    public String iso3;
    public String nationUniqueId;
    public String uniqueId;
    public String countryId;
    public String key;
    public String flagCode;
    public String c;

    public String iso2;
    public String countryCode;
    public String isoCode;

    public String dialCode;
    public String callingCode;
    public String countryNumber;
    public String e;

    public CountryItem() {
    }

    public CountryItem(String iso3, String iso2, String dialCode, String name, String label, String timeZone) {
        this.type = 1;
        this.iso3 = nationUniqueId = uniqueId = countryId = key = flagCode = c = iso3;
        this.iso2 = countryCode = isoCode = iso2;
        this.dialCode = callingCode = countryNumber = e = dialCode;
        this.name = name;
        this.label = label;
        this.timeZone = timeZone;
    }

    @Override
    public int compareTo(CountryItem other) {
        return Collator.getInstance().compare(name, other.name);
    }
}
