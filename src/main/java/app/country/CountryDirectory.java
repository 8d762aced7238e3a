/*
 * Holds a fixed table of countries for an Android app and answers lookups by country key,
 * two-letter code, dialing number and region drawable. The constructor first fills a
 * key-to-drawable table. It then builds CountryItem rows whose names and labels come from string
 * resources, sorts them, and copies them into a display list with a header before each run of one
 * section letter, and into three Hashtables keyed by country key, two-letter code and dialing
 * prefix. Number lookups try five-digit prefixes down to one-digit ones, so a longer prefix beats
 * a shorter shared one. clear() followed by reload() rebuilds the country tables in place.
 */
package app.country;

import app.res.DrawableIds;
import app.res.ResourceIds;
import app.device.DateParser;

import android.content.Context;
import android.text.TextUtils;

import com.garsarix.android.util.country.CountryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * Country table indexed by ISO3 code, ISO2 code and dialing prefix,
 * plus the region drawable for each ISO3 code.
 */
public class CountryDirectory {
    /**
     * Read by loadCountries to resolve the name and label string resources of every row, both at
     * construction and again on each reload, so it must still resolve those resources whenever
     * reload runs.
     */
    public Context context;
    /**
     * Raw table from a country key (String) to a drawable id stored as an Integer. It is filled
     * once by loadRegionIds and read by getRegionId, which casts each value back. Its keys include
     * four-letter variant keys such as DOMA and PRIA alongside the three-letter ones.
     */
    public Hashtable regionIds = null;
    /**
     * Display list of CountryItem objects in sorted order. A header item (type 0, with name and
     * section set to one upper-cased letter) is placed before each run of rows that share a
     * section letter. loadCountries only appends to it, so it holds a single copy of each row only
     * when it starts out empty.
     */
    public ArrayList entries = null;
    /**
     * Maps each row's iso3 key, including variant keys such as DOMA, USAA or ISRP, to its
     * CountryItem. Every row is put here, and no two rows in the list share a key, so each row can
     * be found under its own key.
     */
    public Hashtable byIso3 = null;
    /**
     * Maps two-letter codes to a row. Several rows share one code (DO, PR, IL), and Hashtable.put
     * keeps the last value stored, so the row that comes later in sorted order wins. USAA and USAH
     * are never stored here, which leaves US pointing at USA.
     */
    public Hashtable byIso2 = null;
    /**
     * Maps a dialing prefix of one to five digits to a row. Besides each row's own prefix it holds
     * extra, longer prefixes for CAN, KAZ and ISRP. It leaves out some rows whose prefix is
     * shared, so that a shared prefix such as 1, 7, 44 or 590 resolves to a single row.
     */
    public Hashtable byDialCode = null;

    /**
     * Builds both tables during construction. The context must resolve every name_ and label_
     * resource that loadCountries asks for, because each row calls getString while the list is
     * being built.
     */
    public CountryDirectory(Context ctx) {
        context = ctx;
        // Neither loader reads the other's table. getRegionId needs both of them: regionIds for
        // the drawable, and byIso2 to translate two-letter input.
        loadRegionIds();
        loadCountries();
    }

    /**
     * Builds the country rows, sorts them, and fans each one out into entries and the three lookup
     * tables. reload calls it again, so it keeps any existing collections and only creates those
     * that are still null. It never removes anything itself; emptying is left to clear().
     */
    private void loadCountries() {
        // The null checks let a second call fill the same objects again instead of swapping in new
        // ones, so references already read from the public fields keep seeing the current data.
        if (entries == null) entries = new ArrayList();
        if (byIso3 == null) byIso3 = new Hashtable();
        if (byIso2 == null) byIso2 = new Hashtable();
        if (byDialCode == null) byDialCode = new Hashtable();

        // Rows are collected in a local list first so they can be sorted before section headers
        // are worked out; entries never receives a row out of sorted order.
        ArrayList<CountryItem> data = new ArrayList<CountryItem>();

        // Each row passes a key, a two-letter code, a dialing prefix written as plain digits, two
        // localized strings from the name_ and label_ resources, and a GMT offset string. The loop
        // below reads each row's iso3, iso2 and dialCode fields as index keys, and its name field
        // for the section letter.
        data.add(new CountryItem("ABW", "AW", "297", context.getString(ResourceIds.name_abw), context.getString(ResourceIds.label_abw), "GMT-04:00"));
        data.add(new CountryItem("AFG", "AF", "93", context.getString(ResourceIds.name_afg), context.getString(ResourceIds.label_afg), "GMT+04:30"));
        data.add(new CountryItem("AGO", "AO", "244", context.getString(ResourceIds.name_ago), context.getString(ResourceIds.label_ago), "GMT+01:00"));
        // Four-digit prefixes such as 1264 sit beside USA's single digit 1. Because lookups try
        // longer prefixes first, a number starting 1264 resolves to this row and never reaches the
        // 1 entry.
        data.add(new CountryItem("AIA", "AI", "1264", context.getString(ResourceIds.name_aia), context.getString(ResourceIds.label_aia), "GMT-04:00"));
        // The five-digit prefix 35818 overlaps FIN's 358. Example: 358181234 is cut to 35818 and
        // hits this row. By contrast, 358401234 misses at 35840 and 3584 and lands on FIN at 358.
        data.add(new CountryItem("ALA", "AX", "35818", context.getString(ResourceIds.name_ala), context.getString(ResourceIds.label_ala), "GMT+02:00"));
        data.add(new CountryItem("ALB", "AL", "355", context.getString(ResourceIds.name_alb), context.getString(ResourceIds.label_alb), "GMT+02:00"));
        data.add(new CountryItem("AND", "AD", "376", context.getString(ResourceIds.name_and), context.getString(ResourceIds.label_and), "GMT+02:00"));
        data.add(new CountryItem("ARE", "AE", "971", context.getString(ResourceIds.name_are), context.getString(ResourceIds.label_are), "GMT+04:00"));
        data.add(new CountryItem("ARG", "AR", "54", context.getString(ResourceIds.name_arg), context.getString(ResourceIds.label_arg), "GMT-03:00"));
        data.add(new CountryItem("ARM", "AM", "374", context.getString(ResourceIds.name_arm), context.getString(ResourceIds.label_arm), "GMT+05:00"));
        data.add(new CountryItem("ASC", "AC", "247", context.getString(ResourceIds.name_asc), context.getString(ResourceIds.label_asc), "GMT"));
        data.add(new CountryItem("ASM", "AS", "1684", context.getString(ResourceIds.name_asm), context.getString(ResourceIds.label_asm), "GMT-11:00"));
        // ATA shares 672 with NFK and is skipped when the prefix table is filled, so a plain
        // prefix lookup of 672 gives NFK. findByCountryAndNumber returns ATA only when the caller
        // passes ATA as the country and the walk stops at three digits.
        data.add(new CountryItem("ATA", "AQ", "672", context.getString(ResourceIds.name_ata), context.getString(ResourceIds.label_ata), "GMT-04:00"));
        // ATF, MYT and REU all carry 262, and none of them is excluded from the prefix table.
        // Whichever of them is processed last in sorted order is the row stored under 262.
        data.add(new CountryItem("ATF", "TF", "262", context.getString(ResourceIds.name_atf), context.getString(ResourceIds.label_atf), "GMT+03:00"));
        data.add(new CountryItem("ATG", "AG", "1268", context.getString(ResourceIds.name_atg), context.getString(ResourceIds.label_atg), "GMT-04:00"));
        // AUS owns 61. Only CCK's 61891 is longer, so every other number starting 61 lands on this
        // row.
        data.add(new CountryItem("AUS", "AU", "61", context.getString(ResourceIds.name_aus), context.getString(ResourceIds.label_aus), "GMT+10:00"));
        data.add(new CountryItem("AUT", "AT", "43", context.getString(ResourceIds.name_aut), context.getString(ResourceIds.label_aut), "GMT+02:00"));
        data.add(new CountryItem("AZE", "AZ", "994", context.getString(ResourceIds.name_aze), context.getString(ResourceIds.label_aze), "GMT+05:00"));
        data.add(new CountryItem("BDI", "BI", "257", context.getString(ResourceIds.name_bdi), context.getString(ResourceIds.label_bdi), "GMT+02:00"));
        data.add(new CountryItem("BEL", "BE", "32", context.getString(ResourceIds.name_bel), context.getString(ResourceIds.label_bel), "GMT+01:00"));
        data.add(new CountryItem("BEN", "BJ", "229", context.getString(ResourceIds.name_ben), context.getString(ResourceIds.label_ben), "GMT+01:00"));
        // BES is indexed under 599, while CUW holds the longer 5999. A number starting 5999
        // reaches CUW at four digits before 599 is ever tried; one starting 5990 falls back to
        // BES.
        data.add(new CountryItem("BES", "BQ", "599", context.getString(ResourceIds.name_bes), context.getString(ResourceIds.label_bes), "GMT+02:00"));
        data.add(new CountryItem("BFA", "BF", "226", context.getString(ResourceIds.name_bfa), context.getString(ResourceIds.label_bfa), "GMT"));
        data.add(new CountryItem("BGD", "BD", "880", context.getString(ResourceIds.name_bgd), context.getString(ResourceIds.label_bgd), "GMT+06:00"));
        data.add(new CountryItem("BGR", "BG", "359", context.getString(ResourceIds.name_bgr), context.getString(ResourceIds.label_bgr), "GMT+03:00"));
        data.add(new CountryItem("BHR", "BH", "973", context.getString(ResourceIds.name_bhr), context.getString(ResourceIds.label_bhr), "GMT+03:00"));
        data.add(new CountryItem("BHS", "BS", "1242", context.getString(ResourceIds.name_bhs), context.getString(ResourceIds.label_bhs), "GMT-04:00"));
        data.add(new CountryItem("BIH", "BA", "387", context.getString(ResourceIds.name_bih), context.getString(ResourceIds.label_bih), "GMT+02:00"));
        // BLM, GLP and MAF all use 590. BLM and MAF are left out of the prefix table, so 590 maps
        // to GLP. BLM and MAF come back from findByCountryAndNumber only when passed as the
        // country.
        data.add(new CountryItem("BLM", "BL", "590", context.getString(ResourceIds.name_blm), context.getString(ResourceIds.label_blm), "GMT-04:00"));
        data.add(new CountryItem("BLR", "BY", "375", context.getString(ResourceIds.name_blr), context.getString(ResourceIds.label_blr), "GMT+03:00"));
        data.add(new CountryItem("BLZ", "BZ", "501", context.getString(ResourceIds.name_blz), context.getString(ResourceIds.label_blz), "GMT-06:00"));
        data.add(new CountryItem("BMU", "BM", "1441", context.getString(ResourceIds.name_bmu), context.getString(ResourceIds.label_bmu), "GMT-03:00"));
        data.add(new CountryItem("BOL", "BO", "591", context.getString(ResourceIds.name_bol), context.getString(ResourceIds.label_bol), "GMT-04:00"));
        data.add(new CountryItem("BRA", "BR", "55", context.getString(ResourceIds.name_bra), context.getString(ResourceIds.label_bra), "GMT-03:00"));
        data.add(new CountryItem("BRB", "BB", "1246", context.getString(ResourceIds.name_brb), context.getString(ResourceIds.label_brb), "GMT-04:00"));
        data.add(new CountryItem("BRN", "BN", "673", context.getString(ResourceIds.name_brn), context.getString(ResourceIds.label_brn), "GMT+08:00"));
        data.add(new CountryItem("BTN", "BT", "975", context.getString(ResourceIds.name_btn), context.getString(ResourceIds.label_btn), "GMT+06:00"));
        data.add(new CountryItem("BWA", "BW", "267", context.getString(ResourceIds.name_bwa), context.getString(ResourceIds.label_bwa), "GMT+02:00"));
        data.add(new CountryItem("CAF", "CF", "236", context.getString(ResourceIds.name_caf), context.getString(ResourceIds.label_caf), "GMT+01:00"));
        // Canada is not stored under 1. It is reached through the four-digit area-code prefixes
        // the loop adds for it, so plain 1 belongs to USA.
        data.add(new CountryItem("CAN", "CA", "1", context.getString(ResourceIds.name_can), context.getString(ResourceIds.label_can), "GMT-05:00"));
        // CCK and CXR both carry 61891. CXR is excluded from the prefix table, so 61891 resolves
        // to CCK, and that five-digit key is tried before AUS's 61 for numbers starting 61891.
        data.add(new CountryItem("CCK", "CC", "61891", context.getString(ResourceIds.name_cck), context.getString(ResourceIds.label_cck), "GMT+06:30"));
        data.add(new CountryItem("CHE", "CH", "41", context.getString(ResourceIds.name_che), context.getString(ResourceIds.label_che), "GMT+01:00"));
        data.add(new CountryItem("CHL", "CL", "56", context.getString(ResourceIds.name_chl), context.getString(ResourceIds.label_chl), "GMT-03:00"));
        data.add(new CountryItem("CHN", "CN", "86", context.getString(ResourceIds.name_chn), context.getString(ResourceIds.label_chn), "GMT+08:00"));
        data.add(new CountryItem("CIV", "CI", "225", context.getString(ResourceIds.name_civ), context.getString(ResourceIds.label_civ), "GMT"));
        data.add(new CountryItem("CMR", "CM", "237", context.getString(ResourceIds.name_cmr), context.getString(ResourceIds.label_cmr), "GMT+01:00"));
        data.add(new CountryItem("COD", "CD", "243", context.getString(ResourceIds.name_cod), context.getString(ResourceIds.label_cod), "GMT+02:00"));
        data.add(new CountryItem("COG", "CG", "242", context.getString(ResourceIds.name_cog), context.getString(ResourceIds.label_cog), "GMT+01:00"));
        data.add(new CountryItem("COK", "CK", "682", context.getString(ResourceIds.name_cok), context.getString(ResourceIds.label_cok), "GMT-10:00"));
        data.add(new CountryItem("COL", "CO", "57", context.getString(ResourceIds.name_col), context.getString(ResourceIds.label_col), "GMT+19:00"));
        data.add(new CountryItem("COM", "KM", "269", context.getString(ResourceIds.name_com), context.getString(ResourceIds.label_com), "GMT+03:00"));
        data.add(new CountryItem("CPV", "CV", "238", context.getString(ResourceIds.name_cpv), context.getString(ResourceIds.label_cpv), "GMT-01:00"));
        data.add(new CountryItem("CRI", "CR", "506", context.getString(ResourceIds.name_cri), context.getString(ResourceIds.label_cri), "GMT-06:00"));
        data.add(new CountryItem("CUB", "CU", "53", context.getString(ResourceIds.name_cub), context.getString(ResourceIds.label_cub), "GMT-04:00"));
        data.add(new CountryItem("CUW", "CW", "5999", context.getString(ResourceIds.name_cuw), context.getString(ResourceIds.label_cuw), "GMT-04:00"));
        data.add(new CountryItem("CXR", "CX", "61891", context.getString(ResourceIds.name_cxr), context.getString(ResourceIds.label_cxr), "GMT+07:00"));
        data.add(new CountryItem("CYM", "KY", "1345", context.getString(ResourceIds.name_cym), context.getString(ResourceIds.label_cym), "GMT-05:00"));
        data.add(new CountryItem("CYP", "CY", "357", context.getString(ResourceIds.name_cyp), context.getString(ResourceIds.label_cyp), "GMT+02:00"));
        data.add(new CountryItem("CZE", "CZ", "420", context.getString(ResourceIds.name_cze), context.getString(ResourceIds.label_cze), "GMT+02:00"));
        data.add(new CountryItem("DEU", "DE", "49", context.getString(ResourceIds.name_deu), context.getString(ResourceIds.label_deu), "GMT+01:00"));
        // DGA and IOT share 246 and neither is excluded, so whichever of the two is processed
        // later in sorted order ends up under 246.
        data.add(new CountryItem("DGA", "DG", "246", context.getString(ResourceIds.name_dga), context.getString(ResourceIds.label_dga), "GMT-06:00"));
        data.add(new CountryItem("DJI", "DJ", "253", context.getString(ResourceIds.name_dji), context.getString(ResourceIds.label_dji), "GMT+03:00"));
        data.add(new CountryItem("DMA", "DM", "1767", context.getString(ResourceIds.name_dma), context.getString(ResourceIds.label_dma), "GMT-04:00"));
        data.add(new CountryItem("DNK", "DK", "45", context.getString(ResourceIds.name_dnk), context.getString(ResourceIds.label_dnk), "GMT+01:00"));
        // DOMA, DOMB and DOMC are three rows for the one two-letter code DO. Each has its own
        // prefix (1809, 1829, 1849) but the same name and label resources, so each of these
        // numbers resolves at four digits. All three also map to region_dom in the region table.
        data.add(new CountryItem("DOMA", "DO", "1809", context.getString(ResourceIds.name_dom), context.getString(ResourceIds.label_dom), "GMT-04:00"));
        data.add(new CountryItem("DOMB", "DO", "1829", context.getString(ResourceIds.name_dom), context.getString(ResourceIds.label_dom), "GMT-04:00"));
        data.add(new CountryItem("DOMC", "DO", "1849", context.getString(ResourceIds.name_dom), context.getString(ResourceIds.label_dom), "GMT-04:00"));
        data.add(new CountryItem("DZA", "DZ", "213", context.getString(ResourceIds.name_dza), context.getString(ResourceIds.label_dza), "GMT+01:00"));
        data.add(new CountryItem("ECU", "EC", "593", context.getString(ResourceIds.name_ecu), context.getString(ResourceIds.label_ecu), "GMT-05:00"));
        data.add(new CountryItem("EGY", "EG", "20", context.getString(ResourceIds.name_egy), context.getString(ResourceIds.label_egy), "GMT+02:00"));
        data.add(new CountryItem("ERI", "ER", "291", context.getString(ResourceIds.name_eri), context.getString(ResourceIds.label_eri), "GMT+03:00"));
        data.add(new CountryItem("ESP", "ES", "34", context.getString(ResourceIds.name_esp), context.getString(ResourceIds.label_esp), "GMT+02:00"));
        data.add(new CountryItem("EST", "EE", "372", context.getString(ResourceIds.name_est), context.getString(ResourceIds.label_est), "GMT+03:00"));
        data.add(new CountryItem("ETH", "ET", "251", context.getString(ResourceIds.name_eth), context.getString(ResourceIds.label_eth), "GMT+03:00"));
        data.add(new CountryItem("FIN", "FI", "358", context.getString(ResourceIds.name_fin), context.getString(ResourceIds.label_fin), "GMT+03:00"));
        data.add(new CountryItem("FJI", "FJ", "679", context.getString(ResourceIds.name_fji), context.getString(ResourceIds.label_fji), "GMT+12:00"));
        data.add(new CountryItem("FLK", "FK", "500", context.getString(ResourceIds.name_flk), context.getString(ResourceIds.label_flk), "GMT-03:00"));
        data.add(new CountryItem("FRA", "FR", "33", context.getString(ResourceIds.name_fra), context.getString(ResourceIds.label_fra), "GMT+02:00"));
        data.add(new CountryItem("FRO", "FO", "298", context.getString(ResourceIds.name_fro), context.getString(ResourceIds.label_fro), "GMT+01:00"));
        data.add(new CountryItem("FSM", "FM", "691", context.getString(ResourceIds.name_fsm), context.getString(ResourceIds.label_fsm), "GMT"));
        data.add(new CountryItem("GAB", "GA", "241", context.getString(ResourceIds.name_gab), context.getString(ResourceIds.label_gab), "GMT+01:00"));
        // GBR owns 44 in the prefix table. GGY, IMN and JEY carry 44 too but are skipped there, so
        // a plain prefix lookup of a 44 number returns GBR.
        data.add(new CountryItem("GBR", "GB", "44", context.getString(ResourceIds.name_gbr), context.getString(ResourceIds.label_gbr), "GMT+01:00"));
        data.add(new CountryItem("GEO", "GE", "995", context.getString(ResourceIds.name_geo), context.getString(ResourceIds.label_geo), "GMT+04:00"));
        // Kept out of the 44 prefix. findByCountryAndNumber returns this row only when GGY is
        // passed as the country and the walk first hits at the two-digit 44.
        data.add(new CountryItem("GGY", "GG", "44", context.getString(ResourceIds.name_ggy), context.getString(ResourceIds.label_ggy), "GMT+01:00"));
        data.add(new CountryItem("GHA", "GH", "233", context.getString(ResourceIds.name_gha), context.getString(ResourceIds.label_gha), "GMT"));
        data.add(new CountryItem("GIB", "GI", "350", context.getString(ResourceIds.name_gib), context.getString(ResourceIds.label_gib), "GMT+02:00"));
        data.add(new CountryItem("GIN", "GN", "224", context.getString(ResourceIds.name_gin), context.getString(ResourceIds.label_gin), "GMT"));
        data.add(new CountryItem("GLP", "GP", "590", context.getString(ResourceIds.name_glp), context.getString(ResourceIds.label_glp), "GMT-04:00"));
        data.add(new CountryItem("GMB", "GM", "220", context.getString(ResourceIds.name_gmb), context.getString(ResourceIds.label_gmb), "GMT"));
        data.add(new CountryItem("GNB", "GW", "245", context.getString(ResourceIds.name_gnb), context.getString(ResourceIds.label_gnb), "GMT"));
        data.add(new CountryItem("GNQ", "GQ", "240", context.getString(ResourceIds.name_gnq), context.getString(ResourceIds.label_gnq), "GMT+01:00"));
        data.add(new CountryItem("GRC", "GR", "30", context.getString(ResourceIds.name_grc), context.getString(ResourceIds.label_grc), "GMT+02:00"));
        data.add(new CountryItem("GRD", "GD", "1473", context.getString(ResourceIds.name_grd), context.getString(ResourceIds.label_grd), "GMT-04:00"));
        data.add(new CountryItem("GRL", "GL", "299", context.getString(ResourceIds.name_grl), context.getString(ResourceIds.label_grl), "GMT-02:00"));
        data.add(new CountryItem("GTM", "GT", "502", context.getString(ResourceIds.name_gtm), context.getString(ResourceIds.label_gtm), "GMT+06:00"));
        data.add(new CountryItem("GUF", "GF", "594", context.getString(ResourceIds.name_guf), context.getString(ResourceIds.label_guf), "GMT-03:00"));
        data.add(new CountryItem("GUM", "GU", "1671", context.getString(ResourceIds.name_gum), context.getString(ResourceIds.label_gum), "GMT+10:00"));
        data.add(new CountryItem("GUY", "GY", "592", context.getString(ResourceIds.name_guy), context.getString(ResourceIds.label_guy), "GMT-04:00"));
        data.add(new CountryItem("HKG", "HK", "852", context.getString(ResourceIds.name_hkg), context.getString(ResourceIds.label_hkg), "GMT+07:00"));
        data.add(new CountryItem("HND", "HN", "504", context.getString(ResourceIds.name_hnd), context.getString(ResourceIds.label_hnd), "GMT-06:00"));
        data.add(new CountryItem("HRV", "HR", "385", context.getString(ResourceIds.name_hrv), context.getString(ResourceIds.label_hrv), "GMT+02:00"));
        data.add(new CountryItem("HTI", "HT", "509", context.getString(ResourceIds.name_hti), context.getString(ResourceIds.label_hti), "GMT-05:00"));
        data.add(new CountryItem("HUN", "HU", "36", context.getString(ResourceIds.name_hun), context.getString(ResourceIds.label_hun), "GMT+02:00"));
        data.add(new CountryItem("IDN", "ID", "62", context.getString(ResourceIds.name_idn), context.getString(ResourceIds.label_idn), "GMT+07:00"));
        // Same treatment as GGY: reachable by prefix only through findByCountryAndNumber with IMN
        // as the country.
        data.add(new CountryItem("IMN", "IM", "44", context.getString(ResourceIds.name_imn), context.getString(ResourceIds.label_imn), "GMT"));
        data.add(new CountryItem("IND", "IN", "91", context.getString(ResourceIds.name_ind), context.getString(ResourceIds.label_ind), "GMT+05:30"));
        data.add(new CountryItem("IOT", "IO", "246", context.getString(ResourceIds.name_iot), context.getString(ResourceIds.label_iot), "GMT+06:00"));
        data.add(new CountryItem("IRL", "IE", "353", context.getString(ResourceIds.name_irl), context.getString(ResourceIds.label_irl), "GMT+01:00"));
        data.add(new CountryItem("IRN", "IR", "98", context.getString(ResourceIds.name_irn), context.getString(ResourceIds.label_irn), "GMT+03:30"));
        data.add(new CountryItem("IRQ", "IQ", "964", context.getString(ResourceIds.name_irq), context.getString(ResourceIds.label_irq), "GMT+03:00"));
        data.add(new CountryItem("ISL", "IS", "354", context.getString(ResourceIds.name_isl), context.getString(ResourceIds.label_isl), "GMT"));
        data.add(new CountryItem("ISR", "IL", "972", context.getString(ResourceIds.name_isr), context.getString(ResourceIds.label_isr), "GMT+03:00"));
        // ISRP shares IL and 972 with ISR but is not indexed under 972. Instead, the loop stores
        // it under six five-digit prefixes that start with 972, so only those numbers reach it by
        // prefix. It has its own name resource but reuses the ISR label.
        data.add(new CountryItem("ISRP", "IL", "972", context.getString(ResourceIds.name_isrp), context.getString(ResourceIds.label_isr), "GMT+03:00"));
        data.add(new CountryItem("ITA", "IT", "39", context.getString(ResourceIds.name_ita), context.getString(ResourceIds.label_ita), "GMT+02:00"));
        data.add(new CountryItem("JAM", "JM", "1876", context.getString(ResourceIds.name_jam), context.getString(ResourceIds.label_jam), "GMT+19:00"));
        // Same treatment as GGY: reachable by prefix only through findByCountryAndNumber with JEY
        // as the country.
        data.add(new CountryItem("JEY", "JE", "44", context.getString(ResourceIds.name_jey), context.getString(ResourceIds.label_jey), "GMT"));
        data.add(new CountryItem("JOR", "JO", "962", context.getString(ResourceIds.name_jor), context.getString(ResourceIds.label_jor), "GMT+03:00"));
        data.add(new CountryItem("JPN", "JP", "81", context.getString(ResourceIds.name_jpn), context.getString(ResourceIds.label_jpn), "GMT+09:00"));
        // Kazakhstan shares 7 with RUS. It is reached through the extra prefix 77 stored in the
        // loop, or through the one-digit shortcut in findByCountryAndNumber.
        data.add(new CountryItem("KAZ", "KZ", "7", context.getString(ResourceIds.name_kaz), context.getString(ResourceIds.label_kaz), "GMT+06:00"));
        data.add(new CountryItem("KEN", "KE", "254", context.getString(ResourceIds.name_ken), context.getString(ResourceIds.label_ken), "GMT+03:00"));
        data.add(new CountryItem("KGZ", "KG", "996", context.getString(ResourceIds.name_kgz), context.getString(ResourceIds.label_kgz), "GMT+06:00"));
        data.add(new CountryItem("KHM", "KH", "855", context.getString(ResourceIds.name_khm), context.getString(ResourceIds.label_khm), "GMT+07:00"));
        data.add(new CountryItem("KIR", "KI", "686", context.getString(ResourceIds.name_kir), context.getString(ResourceIds.label_kir), "GMT+14:00"));
        data.add(new CountryItem("KNA", "KN", "1869", context.getString(ResourceIds.name_kna), context.getString(ResourceIds.label_kna), "GMT-04:00"));
        data.add(new CountryItem("KOR", "KR", "82", context.getString(ResourceIds.name_kor), context.getString(ResourceIds.label_kor), "GMT+09:00"));
        data.add(new CountryItem("KWT", "KW", "965", context.getString(ResourceIds.name_kwt), context.getString(ResourceIds.label_kwt), "GMT+03:00"));
        data.add(new CountryItem("LAO", "LA", "856", context.getString(ResourceIds.name_lao), context.getString(ResourceIds.label_lao), "GMT+07:00"));
        data.add(new CountryItem("LBN", "LB", "961", context.getString(ResourceIds.name_lbn), context.getString(ResourceIds.label_lbn), "GMT+03:00"));
        data.add(new CountryItem("LBR", "LR", "231", context.getString(ResourceIds.name_lbr), context.getString(ResourceIds.label_lbr), "GMT"));
        data.add(new CountryItem("LBY", "LY", "218", context.getString(ResourceIds.name_lby), context.getString(ResourceIds.label_lby), "GMT+02:00"));
        data.add(new CountryItem("LCA", "LC", "1758", context.getString(ResourceIds.name_lca), context.getString(ResourceIds.label_lca), "GMT-04:00"));
        data.add(new CountryItem("LIE", "LI", "423", context.getString(ResourceIds.name_lie), context.getString(ResourceIds.label_lie), "GMT+02:00"));
        data.add(new CountryItem("LKA", "LK", "94", context.getString(ResourceIds.name_lka), context.getString(ResourceIds.label_lka), "GMT+05:30"));
        data.add(new CountryItem("LSO", "LS", "266", context.getString(ResourceIds.name_lso), context.getString(ResourceIds.label_lso), "GMT+02:00"));
        data.add(new CountryItem("LTU", "LT", "370", context.getString(ResourceIds.name_ltu), context.getString(ResourceIds.label_ltu), "GMT+02:00"));
        data.add(new CountryItem("LUX", "LU", "352", context.getString(ResourceIds.name_lux), context.getString(ResourceIds.label_lux), "GMT+01:00"));
        data.add(new CountryItem("LVA", "LV", "371", context.getString(ResourceIds.name_lva), context.getString(ResourceIds.label_lva), "GMT+03:00"));
        data.add(new CountryItem("MAC", "MO", "853", context.getString(ResourceIds.name_mac), context.getString(ResourceIds.label_mac), "GMT+08:00"));
        // Like BLM, MAF is skipped in the prefix table. With iso3 MAF, findByCountryAndNumber
        // still returns this row for a number whose first hit is 590.
        data.add(new CountryItem("MAF", "MF", "590", context.getString(ResourceIds.name_maf), context.getString(ResourceIds.label_maf), "GMT-04:00"));
        data.add(new CountryItem("MAR", "MA", "212", context.getString(ResourceIds.name_mar), context.getString(ResourceIds.label_mar), "GMT"));
        data.add(new CountryItem("MCO", "MC", "377", context.getString(ResourceIds.name_mco), context.getString(ResourceIds.label_mco), "GMT+02:00"));
        data.add(new CountryItem("MDA", "MD", "373", context.getString(ResourceIds.name_mda), context.getString(ResourceIds.label_mda), "GMT+03:00"));
        data.add(new CountryItem("MDG", "MG", "261", context.getString(ResourceIds.name_mdg), context.getString(ResourceIds.label_mdg), "GMT+03:00"));
        data.add(new CountryItem("MDV", "MV", "960", context.getString(ResourceIds.name_mdv), context.getString(ResourceIds.label_mdv), "GMT+05:00"));
        data.add(new CountryItem("MEX", "MX", "52", context.getString(ResourceIds.name_mex), context.getString(ResourceIds.label_mex), "GMT-07:00"));
        data.add(new CountryItem("MHL", "MH", "692", context.getString(ResourceIds.name_mhl), context.getString(ResourceIds.label_mhl), "GMT+12:00"));
        data.add(new CountryItem("MKD", "MK", "389", context.getString(ResourceIds.name_mkd), context.getString(ResourceIds.label_mkd), "GMT+02:00"));
        data.add(new CountryItem("MLI", "ML", "223", context.getString(ResourceIds.name_mli), context.getString(ResourceIds.label_mli), "GMT"));
        data.add(new CountryItem("MLT", "MT", "356", context.getString(ResourceIds.name_mlt), context.getString(ResourceIds.label_mlt), "GMT+01:00"));
        data.add(new CountryItem("MMR", "MM", "95", context.getString(ResourceIds.name_mmr), context.getString(ResourceIds.label_mmr), "GMT+06:30"));
        data.add(new CountryItem("MNE", "ME", "382", context.getString(ResourceIds.name_mne), context.getString(ResourceIds.label_mne), "GMT+02:00"));
        data.add(new CountryItem("MNG", "MN", "976", context.getString(ResourceIds.name_mng), context.getString(ResourceIds.label_mng), "GMT+08:00"));
        data.add(new CountryItem("MNP", "MP", "1670", context.getString(ResourceIds.name_mnp), context.getString(ResourceIds.label_mnp), "GMT+10:00"));
        data.add(new CountryItem("MOZ", "MZ", "258", context.getString(ResourceIds.name_moz), context.getString(ResourceIds.label_moz), "GMT+02:00"));
        data.add(new CountryItem("MRT", "MR", "222", context.getString(ResourceIds.name_mrt), context.getString(ResourceIds.label_mrt), "GMT"));
        data.add(new CountryItem("MSR", "MS", "1664", context.getString(ResourceIds.name_msr), context.getString(ResourceIds.label_msr), "GMT-04:00"));
        data.add(new CountryItem("MTQ", "MQ", "596", context.getString(ResourceIds.name_mtq), context.getString(ResourceIds.label_mtq), "GMT-04:00"));
        data.add(new CountryItem("MUS", "MU", "230", context.getString(ResourceIds.name_mus), context.getString(ResourceIds.label_mus), "GMT+04:00"));
        data.add(new CountryItem("MWI", "MW", "265", context.getString(ResourceIds.name_mwi), context.getString(ResourceIds.label_mwi), "GMT+02:00"));
        data.add(new CountryItem("MYS", "MY", "60", context.getString(ResourceIds.name_mys), context.getString(ResourceIds.label_mys), "GMT+08:00"));
        data.add(new CountryItem("MYT", "YT", "262", context.getString(ResourceIds.name_myt), context.getString(ResourceIds.label_myt), "GMT+03:00"));
        data.add(new CountryItem("NAM", "NA", "264", context.getString(ResourceIds.name_nam), context.getString(ResourceIds.label_nam), "GMT+02:00"));
        data.add(new CountryItem("NCL", "NC", "687", context.getString(ResourceIds.name_ncl), context.getString(ResourceIds.label_ncl), "GMT+11:00"));
        data.add(new CountryItem("NER", "NE", "227", context.getString(ResourceIds.name_ner), context.getString(ResourceIds.label_ner), "GMT+01:00"));
        data.add(new CountryItem("NFK", "NF", "672", context.getString(ResourceIds.name_nfk), context.getString(ResourceIds.label_nfk), "GMT+11:30"));
        data.add(new CountryItem("NGA", "NG", "234", context.getString(ResourceIds.name_nga), context.getString(ResourceIds.label_nga), "GMT+01:00"));
        data.add(new CountryItem("NIC", "NI", "505", context.getString(ResourceIds.name_nic), context.getString(ResourceIds.label_nic), "GMT-06:00"));
        data.add(new CountryItem("NIU", "NU", "683", context.getString(ResourceIds.name_niu), context.getString(ResourceIds.label_niu), "GMT-11:00"));
        data.add(new CountryItem("NLD", "NL", "31", context.getString(ResourceIds.name_nld), context.getString(ResourceIds.label_nld), "GMT+01:00"));
        data.add(new CountryItem("NOR", "NO", "47", context.getString(ResourceIds.name_nor), context.getString(ResourceIds.label_nor), "GMT+02:00"));
        data.add(new CountryItem("NPL", "NP", "977", context.getString(ResourceIds.name_npl), context.getString(ResourceIds.label_npl), "GMT+05:45"));
        data.add(new CountryItem("NRU", "NR", "674", context.getString(ResourceIds.name_nru), context.getString(ResourceIds.label_nru), "GMT+12:00"));
        data.add(new CountryItem("NZL", "NZ", "64", context.getString(ResourceIds.name_nzl), context.getString(ResourceIds.label_nzl), "GMT+12:00"));
        data.add(new CountryItem("OMN", "OM", "968", context.getString(ResourceIds.name_omn), context.getString(ResourceIds.label_omn), "GMT+04:00"));
        data.add(new CountryItem("PAK", "PK", "92", context.getString(ResourceIds.name_pak), context.getString(ResourceIds.label_pak), "GMT+05:00"));
        data.add(new CountryItem("PAN", "PA", "507", context.getString(ResourceIds.name_pan), context.getString(ResourceIds.label_pan), "GMT-05:00"));
        data.add(new CountryItem("PER", "PE", "51", context.getString(ResourceIds.name_per), context.getString(ResourceIds.label_per), "GMT-05:00"));
        data.add(new CountryItem("PHL", "PH", "63", context.getString(ResourceIds.name_phl), context.getString(ResourceIds.label_phl), "GMT+08:00"));
        data.add(new CountryItem("PLW", "PW", "680", context.getString(ResourceIds.name_plw), context.getString(ResourceIds.label_plw), "GMT+09:00"));
        data.add(new CountryItem("PNG", "PG", "675", context.getString(ResourceIds.name_png), context.getString(ResourceIds.label_png), "GMT+10:00"));
        data.add(new CountryItem("POL", "PL", "48", context.getString(ResourceIds.name_pol), context.getString(ResourceIds.label_pol), "GMT+02:00"));
        // PRIA and PRIB split PR between the prefixes 1787 and 1939. Both are stored under PR, so
        // the two-letter table keeps whichever comes later in sorted order.
        data.add(new CountryItem("PRIA", "PR", "1787", context.getString(ResourceIds.name_pri), context.getString(ResourceIds.label_pri), "GMT-04:00"));
        data.add(new CountryItem("PRIB", "PR", "1939", context.getString(ResourceIds.name_pri), context.getString(ResourceIds.label_pri), "GMT-04:00"));
        data.add(new CountryItem("PRT", "PT", "351", context.getString(ResourceIds.name_prt), context.getString(ResourceIds.label_prt), "GMT+01:00"));
        data.add(new CountryItem("PRY", "PY", "595", context.getString(ResourceIds.name_pry), context.getString(ResourceIds.label_pry), "GMT-04:00"));
        data.add(new CountryItem("PSE", "PS", "970", context.getString(ResourceIds.name_pse), context.getString(ResourceIds.label_pse), "GMT+02:00"));
        data.add(new CountryItem("PYF", "PF", "689", context.getString(ResourceIds.name_pyf), context.getString(ResourceIds.label_pyf), "GMT-10:00"));
        data.add(new CountryItem("QAT", "QA", "974", context.getString(ResourceIds.name_qat), context.getString(ResourceIds.label_qat), "GMT+03:00"));
        data.add(new CountryItem("REU", "RE", "262", context.getString(ResourceIds.name_reu), context.getString(ResourceIds.label_reu), "GMT+04:00"));
        data.add(new CountryItem("ROU", "RO", "40", context.getString(ResourceIds.name_rou), context.getString(ResourceIds.label_rou), "GMT+02:00"));
        // RUS owns the single digit 7, so every number starting 7 resolves here except those
        // starting 77.
        data.add(new CountryItem("RUS", "RU", "7", context.getString(ResourceIds.name_rus), context.getString(ResourceIds.label_rus), "GMT+07:00"));
        data.add(new CountryItem("RWA", "RW", "250", context.getString(ResourceIds.name_rwa), context.getString(ResourceIds.label_rwa), "GMT+02:00"));
        data.add(new CountryItem("SAU", "SA", "966", context.getString(ResourceIds.name_sau), context.getString(ResourceIds.label_sau), "GMT+03:00"));
        data.add(new CountryItem("SDN", "SD", "249", context.getString(ResourceIds.name_sdn), context.getString(ResourceIds.label_sdn), "GMT+03:00"));
        data.add(new CountryItem("SEN", "SN", "221", context.getString(ResourceIds.name_sen), context.getString(ResourceIds.label_sen), "GMT"));
        data.add(new CountryItem("SGP", "SG", "65", context.getString(ResourceIds.name_sgp), context.getString(ResourceIds.label_sgp), "GMT+08:00"));
        // SHN keeps 290 to itself in the prefix table because TAA, which shares it, is skipped
        // there.
        data.add(new CountryItem("SHN", "SH", "290", context.getString(ResourceIds.name_shn), context.getString(ResourceIds.label_shn), "GMT"));
        data.add(new CountryItem("SLB", "SB", "677", context.getString(ResourceIds.name_slb), context.getString(ResourceIds.label_slb), "GMT+11:00"));
        data.add(new CountryItem("SLE", "SL", "232", context.getString(ResourceIds.name_sle), context.getString(ResourceIds.label_sle), "GMT"));
        data.add(new CountryItem("SLV", "SV", "503", context.getString(ResourceIds.name_slv), context.getString(ResourceIds.label_slv), "GMT-06:00"));
        data.add(new CountryItem("SMR", "SM", "378", context.getString(ResourceIds.name_smr), context.getString(ResourceIds.label_smr), "GMT+02:00"));
        data.add(new CountryItem("SOM", "SO", "252", context.getString(ResourceIds.name_som), context.getString(ResourceIds.label_som), "GMT+03:00"));
        data.add(new CountryItem("SPM", "PM", "508", context.getString(ResourceIds.name_spm), context.getString(ResourceIds.label_spm), "GMT-03:00"));
        data.add(new CountryItem("SRB", "RS", "381", context.getString(ResourceIds.name_srb), context.getString(ResourceIds.label_srb), "GMT+02:00"));
        data.add(new CountryItem("SSD", "SS", "211", context.getString(ResourceIds.name_ssd), context.getString(ResourceIds.label_ssd), "GMT+03:00"));
        data.add(new CountryItem("STP", "ST", "239", context.getString(ResourceIds.name_stp), context.getString(ResourceIds.label_stp), "GMT"));
        data.add(new CountryItem("SUR", "SR", "597", context.getString(ResourceIds.name_sur), context.getString(ResourceIds.label_sur), "GMT-03:00"));
        data.add(new CountryItem("SVK", "SK", "421", context.getString(ResourceIds.name_svk), context.getString(ResourceIds.label_svk), "GMT+02:00"));
        data.add(new CountryItem("SVN", "SI", "386", context.getString(ResourceIds.name_svn), context.getString(ResourceIds.label_svn), "GMT+02:00"));
        data.add(new CountryItem("SWE", "SE", "46", context.getString(ResourceIds.name_swe), context.getString(ResourceIds.label_swe), "GMT+01:00"));
        data.add(new CountryItem("SWZ", "SZ", "268", context.getString(ResourceIds.name_swz), context.getString(ResourceIds.label_swz), "GMT+02:00"));
        data.add(new CountryItem("SXM", "SX", "1721", context.getString(ResourceIds.name_sxm), context.getString(ResourceIds.label_sxm), "GMT"));
        data.add(new CountryItem("SYC", "SC", "248", context.getString(ResourceIds.name_syc), context.getString(ResourceIds.label_syc), "GMT+04:00"));
        data.add(new CountryItem("SYR", "SY", "963", context.getString(ResourceIds.name_syr), context.getString(ResourceIds.label_syr), "GMT+03:00"));
        data.add(new CountryItem("TAA", "TA", "290", context.getString(ResourceIds.name_taa), context.getString(ResourceIds.label_taa), "GMT"));
        data.add(new CountryItem("TCA", "TC", "1649", context.getString(ResourceIds.name_tca), context.getString(ResourceIds.label_tca), "GMT-04:00"));
        data.add(new CountryItem("TCD", "TD", "235", context.getString(ResourceIds.name_tcd), context.getString(ResourceIds.label_tcd), "GMT+01:00"));
        data.add(new CountryItem("TGO", "TG", "228", context.getString(ResourceIds.name_tgo), context.getString(ResourceIds.label_tgo), "GMT"));
        data.add(new CountryItem("THA", "TH", "66", context.getString(ResourceIds.name_tha), context.getString(ResourceIds.label_tha), "GMT+07:00"));
        data.add(new CountryItem("TJK", "TJ", "992", context.getString(ResourceIds.name_tjk), context.getString(ResourceIds.label_tjk), "GMT+05:00"));
        data.add(new CountryItem("TKL", "TK", "690", context.getString(ResourceIds.name_tkl), context.getString(ResourceIds.label_tkl), "GMT-10:00"));
        data.add(new CountryItem("TKM", "TM", "993", context.getString(ResourceIds.name_tkm), context.getString(ResourceIds.label_tkm), "GMT+05:00"));
        data.add(new CountryItem("TLS", "TL", "670", context.getString(ResourceIds.name_tls), context.getString(ResourceIds.label_tls), "GMT+09:00"));
        data.add(new CountryItem("TON", "TO", "676", context.getString(ResourceIds.name_ton), context.getString(ResourceIds.label_ton), "GMT+13:00"));
        data.add(new CountryItem("TTO", "TT", "1868", context.getString(ResourceIds.name_tto), context.getString(ResourceIds.label_tto), "GMT-04:00"));
        data.add(new CountryItem("TUN", "TN", "216", context.getString(ResourceIds.name_tun), context.getString(ResourceIds.label_tun), "GMT+01:00"));
        data.add(new CountryItem("TUR", "TR", "90", context.getString(ResourceIds.name_tur), context.getString(ResourceIds.label_tur), "GMT+03:00"));
        data.add(new CountryItem("TUV", "TV", "688", context.getString(ResourceIds.name_tuv), context.getString(ResourceIds.label_tuv), "GMT"));
        data.add(new CountryItem("TWN", "TW", "886", context.getString(ResourceIds.name_twn), context.getString(ResourceIds.label_twn), "GMT+08:00"));
        data.add(new CountryItem("TZA", "TZ", "255", context.getString(ResourceIds.name_tza), context.getString(ResourceIds.label_tza), "GMT+03:00"));
        data.add(new CountryItem("UGA", "UG", "256", context.getString(ResourceIds.name_uga), context.getString(ResourceIds.label_uga), "GMT+03:00"));
        data.add(new CountryItem("UKR", "UA", "380", context.getString(ResourceIds.name_ukr), context.getString(ResourceIds.label_ukr), "GMT+03:00"));
        data.add(new CountryItem("URY", "UY", "598", context.getString(ResourceIds.name_ury), context.getString(ResourceIds.label_ury), "GMT-03:00"));
        // USA owns the single-digit prefix 1. Any number starting with 1 whose four- and
        // five-digit prefixes all miss falls through to this row.
        data.add(new CountryItem("USA", "US", "1", context.getString(ResourceIds.name_usa), context.getString(ResourceIds.label_usa), "GMT-05:00"));
        // USAA and USAH are separate rows under US with their own prefixes, 1907 and 1808. They
        // are kept out of the two-letter table so that US resolves to USA.
        data.add(new CountryItem("USAA", "US", "1907", context.getString(ResourceIds.name_usaa), context.getString(ResourceIds.label_usaa), "GMT-08:00"));
        data.add(new CountryItem("USAH", "US", "1808", context.getString(ResourceIds.name_usah), context.getString(ResourceIds.label_usah), "GMT-08:00"));
        data.add(new CountryItem("UZB", "UZ", "998", context.getString(ResourceIds.name_uzb), context.getString(ResourceIds.label_uzb), "GMT+05:00"));
        data.add(new CountryItem("VAT", "VA", "379", context.getString(ResourceIds.name_vat), context.getString(ResourceIds.label_vat), "GMT+01:00"));
        data.add(new CountryItem("VCT", "VC", "1784", context.getString(ResourceIds.name_vct), context.getString(ResourceIds.label_vct), "GMT-04:00"));
        data.add(new CountryItem("VEN", "VE", "58", context.getString(ResourceIds.name_ven), context.getString(ResourceIds.label_ven), "GMT-04:30"));
        data.add(new CountryItem("VGB", "VG", "1284", context.getString(ResourceIds.name_vgb), context.getString(ResourceIds.label_vgb), "GMT-04:00"));
        data.add(new CountryItem("VIR", "VI", "1340", context.getString(ResourceIds.name_vir), context.getString(ResourceIds.label_vir), "GMT-04:00"));
        data.add(new CountryItem("VNM", "VN", "84", context.getString(ResourceIds.name_vnm), context.getString(ResourceIds.label_vnm), "GMT+07:00"));
        data.add(new CountryItem("VUT", "VU", "678", context.getString(ResourceIds.name_vut), context.getString(ResourceIds.label_vut), "GMT+11:00"));
        data.add(new CountryItem("WLF", "WF", "681", context.getString(ResourceIds.name_wlf), context.getString(ResourceIds.label_wlf), "GMT+12:00"));
        data.add(new CountryItem("WSM", "WS", "685", context.getString(ResourceIds.name_wsm), context.getString(ResourceIds.label_wsm), "GMT-11:00"));
        data.add(new CountryItem("YEM", "YE", "967", context.getString(ResourceIds.name_yem), context.getString(ResourceIds.label_yem), "GMT+03:00"));
        data.add(new CountryItem("ZAF", "ZA", "27", context.getString(ResourceIds.name_zaf), context.getString(ResourceIds.label_zaf), "GMT+02:00"));
        data.add(new CountryItem("ZMB", "ZM", "260", context.getString(ResourceIds.name_zmb), context.getString(ResourceIds.label_zmb), "GMT+02:00"));
        data.add(new CountryItem("ZWE", "ZW", "263", context.getString(ResourceIds.name_zwe), context.getString(ResourceIds.label_zwe), "GMT+02:00"));

        /* sort */
        Collections.sort(data);

        // The data list was just sorted by CountryItem's own ordering. That order decides the
        // sequence of entries, where headers appear, and which row wins when two rows are put
        // under the same Hashtable key.
        int size = data.size();
        // Holds the previous row's section letter; each row's letter is compared with it to decide
        // whether a new header is needed.
        String preKey = "";
        // One pass does three jobs per row: it assigns the section and emits a header when the
        // letter changes, appends the row to entries, and stores the row under its keys in the
        // three tables.
        for (int i = 0; i < size; i++) {
            // add a header record (country group)
            String currKey = data.get(i).name.substring(0, 1);
            // The section is the first character of the localized name, passed through
            // DateParser.normalize and then upper-cased, so keys are compared in upper case. An
            // empty name would make substring throw StringIndexOutOfBoundsException.
            currKey = DateParser.normalize(currKey).toUpperCase();
            // Every country row gets its letter even when no header is emitted for it, so each row
            // carries the same section as the header above it.
            data.get(i).section = currKey;
            // A header is emitted only when the letter differs from the previous row's, so each
            // run of equal letters gets exactly one header. If the sort placed one letter in two
            // separate runs, each run would get its own header. Example: names starting A, A, B
            // give header A, row, row, header B, row.
            if (!preKey.equals(currKey)) {
                // The header is built with the no-argument constructor and marked with type 0. Its
                // name and section both hold the letter, so it reads as a row whose text is that
                // letter.
                CountryItem countryItem = new CountryItem();
                countryItem.type = 0;
                countryItem.name = currKey;
                countryItem.section = currKey;
                // The header is added before the row that triggered it, so it sits at the top of
                // its group.
                entries.add(countryItem);
                preKey = currKey;
            }
            // add a country record
            entries.add(data.get(i));

            // add a records to hashtables
            byIso3.put(data.get(i).iso3, data.get(i));
            // USAA and USAH are left out so that the code US keeps pointing at USA. DO, PR and IL
            // have no such rule, so the last of their rows in sorted order owns the code.
            if (!data.get(i).iso3.equals("USAA") && !data.get(i).iso3.equals("USAH"))
                byIso2.put(data.get(i).iso2, data.get(i));

            // these share their dialing code with another entry and are not indexed by it
            if (!data.get(i).iso3.equals("CAN") && !data.get(i).iso3.equals("KAZ")
                    && !data.get(i).iso3.equals("JEY") && !data.get(i).iso3.equals("IMN")
                    && !data.get(i).iso3.equals("GGY") && !data.get(i).iso3.equals("MAF")
                    && !data.get(i).iso3.equals("BLM") && !data.get(i).iso3.equals("BESS")
                    && !data.get(i).iso3.equals("BESE") && !data.get(i).iso3.equals("TAA")
                    && !data.get(i).iso3.equals("ATA") && !data.get(i).iso3.equals("CXR")
                    && !data.get(i).iso3.equals("ESH") && !data.get(i).iso3.equals("ISRP"))
                byDialCode.put(data.get(i).dialCode, data.get(i));

            // area codes that select Canada, Kazakhstan and ISRP by a longer prefix
            if (data.get(i).iso3.equals("CAN")) {
                // CAN's own 1 was never stored, so these four-digit keys are the only way a number
                // reaches Canada. Being longer than USA's 1, they are tried first. Example:
                // 14165551234 misses 14165, hits 1416 and returns CAN.
                byDialCode.put("1204", data.get(i));
                byDialCode.put("1226", data.get(i));
                byDialCode.put("1236", data.get(i));
                byDialCode.put("1249", data.get(i));
                byDialCode.put("1250", data.get(i));
                byDialCode.put("1289", data.get(i));
                byDialCode.put("1306", data.get(i));
                byDialCode.put("1343", data.get(i));
                byDialCode.put("1365", data.get(i));
                byDialCode.put("1403", data.get(i));
                byDialCode.put("1416", data.get(i));
                byDialCode.put("1418", data.get(i));
                byDialCode.put("1431", data.get(i));
                byDialCode.put("1437", data.get(i));
                byDialCode.put("1438", data.get(i));
                byDialCode.put("1450", data.get(i));
                byDialCode.put("1506", data.get(i));
                byDialCode.put("1514", data.get(i));
                byDialCode.put("1519", data.get(i));
                byDialCode.put("1579", data.get(i));
                byDialCode.put("1581", data.get(i));
                byDialCode.put("1587", data.get(i));
                byDialCode.put("1604", data.get(i));
                byDialCode.put("1613", data.get(i));
                byDialCode.put("1639", data.get(i));
                byDialCode.put("1647", data.get(i));
                byDialCode.put("1705", data.get(i));
                byDialCode.put("1709", data.get(i));
                byDialCode.put("1778", data.get(i));
                byDialCode.put("1780", data.get(i));
                byDialCode.put("1782", data.get(i));
                byDialCode.put("1807", data.get(i));
                byDialCode.put("1819", data.get(i));
                byDialCode.put("1867", data.get(i));
                byDialCode.put("1873", data.get(i));
                byDialCode.put("1902", data.get(i));
                byDialCode.put("1905", data.get(i));
            } else if (data.get(i).iso3.equals("KAZ")) {
                // 77 is one digit longer than RUS's 7, so a number starting 77 stops at two digits
                // on KAZ. Example: 77011234567 misses 77011, 7701 and 770, then hits 77 and
                // returns KAZ.
                byDialCode.put("77", data.get(i));
            } else if (data.get(i).iso3.equals("ISRP")) {
                // These five-digit keys are tried first for a number starting 972. Example:
                // 972221234 hits 97222 and returns ISRP, while 972501234 misses 97250 and 9725 and
                // falls to 972, which returns ISR.
                byDialCode.put("97222", data.get(i));
                byDialCode.put("97242", data.get(i));
                byDialCode.put("97282", data.get(i));
                byDialCode.put("97292", data.get(i));
                byDialCode.put("97259", data.get(i));
                byDialCode.put("97256", data.get(i));
            }
        }
    }

    /**
     * Fills the key-to-drawable table used by getRegionId. The constructor is its only caller, and
     * it always assigns a new Hashtable, so running it again would replace the table rather than
     * add to it.
     */
    private void loadRegionIds() {
        regionIds = new Hashtable();
        // Several keys point at the same drawable. DOMA, DOMB and DOMC all use region_dom, PRIA
        // and PRIB use region_pri, and ASC, SLB and GBR use region_gbr. Any key not listed here
        // gets region_default from getRegionId.
        regionIds.put("GHA", DrawableIds.region_gha);
        regionIds.put("GAB", DrawableIds.region_gab);
        regionIds.put("GUY", DrawableIds.region_guy);
        regionIds.put("GMB", DrawableIds.region_gmb);
        regionIds.put("GLP", DrawableIds.region_fra);
        regionIds.put("GTM", DrawableIds.region_gtm);
        regionIds.put("GUM", DrawableIds.region_gum);
        regionIds.put("GRD", DrawableIds.region_grd);
        regionIds.put("GEO", DrawableIds.region_geo);
        regionIds.put("GRC", DrawableIds.region_grc);
        regionIds.put("GRL", DrawableIds.region_grl);
        regionIds.put("GNB", DrawableIds.region_gnb);
        regionIds.put("GIN", DrawableIds.region_gin);
        regionIds.put("NAM", DrawableIds.region_nam);
        regionIds.put("NGA", DrawableIds.region_nga);
        regionIds.put("ZAF", DrawableIds.region_zaf);
        regionIds.put("NLD", DrawableIds.region_nld);
        regionIds.put("NPL", DrawableIds.region_npl);
        regionIds.put("NOR", DrawableIds.region_nor);
        regionIds.put("NZL", DrawableIds.region_nzl);
        regionIds.put("NCL", DrawableIds.region_fra);
        regionIds.put("NER", DrawableIds.region_ner);
        regionIds.put("NIC", DrawableIds.region_nic);
        regionIds.put("TWN", DrawableIds.region_twn);
        regionIds.put("DNK", DrawableIds.region_dnk);
        regionIds.put("DMA", DrawableIds.region_dma);
        regionIds.put("DEU", DrawableIds.region_deu);
        regionIds.put("LAO", DrawableIds.region_lao);
        regionIds.put("LBR", DrawableIds.region_lbr);
        regionIds.put("LVA", DrawableIds.region_lva);
        regionIds.put("RUS", DrawableIds.region_rus);
        regionIds.put("LBN", DrawableIds.region_lbn);
        regionIds.put("LSO", DrawableIds.region_lso);
        regionIds.put("REU", DrawableIds.region_fra);
        regionIds.put("ROU", DrawableIds.region_rou);
        regionIds.put("LUX", DrawableIds.region_lux);
        regionIds.put("RWA", DrawableIds.region_rwa);
        regionIds.put("LBY", DrawableIds.region_lby);
        regionIds.put("LTU", DrawableIds.region_ltu);
        regionIds.put("LIE", DrawableIds.region_lie);
        regionIds.put("MDG", DrawableIds.region_mdg);
        regionIds.put("MTQ", DrawableIds.region_mtq);
        regionIds.put("MHL", DrawableIds.region_mhl);
        regionIds.put("MYTA", DrawableIds.region_fra);
        regionIds.put("MYTB", DrawableIds.region_fra);
        regionIds.put("MAC", DrawableIds.region_mac);
        regionIds.put("MKD", DrawableIds.region_mkd);
        regionIds.put("MWI", DrawableIds.region_mwi);
        regionIds.put("MYS", DrawableIds.region_mys);
        regionIds.put("MLI", DrawableIds.region_mli);
        regionIds.put("MEX", DrawableIds.region_mex);
        regionIds.put("MCO", DrawableIds.region_mco);
        regionIds.put("MAR", DrawableIds.region_mar);
        regionIds.put("MUS", DrawableIds.region_mus);
        regionIds.put("MRT", DrawableIds.region_mrt);
        regionIds.put("MOZ", DrawableIds.region_moz);
        regionIds.put("MSR", DrawableIds.region_msr);
        regionIds.put("MDA", DrawableIds.region_mda);
        regionIds.put("MDV", DrawableIds.region_mdv);
        regionIds.put("MLT", DrawableIds.region_mlt);
        regionIds.put("MNG", DrawableIds.region_mng);
        regionIds.put("USA", DrawableIds.region_usa);
        regionIds.put("VGB", DrawableIds.region_vgb);
        regionIds.put("MMR", DrawableIds.region_mmr);
        regionIds.put("FSM", DrawableIds.region_fsm);
        regionIds.put("VUT", DrawableIds.region_vut);
        regionIds.put("BHR", DrawableIds.region_bhr);
        regionIds.put("BRB", DrawableIds.region_brb);
        regionIds.put("VAT", DrawableIds.region_vat);
        regionIds.put("BHS", DrawableIds.region_bhs);
        regionIds.put("BGD", DrawableIds.region_bgd);
        regionIds.put("BMU", DrawableIds.region_bmu);
        regionIds.put("BEN", DrawableIds.region_ben);
        regionIds.put("VEN", DrawableIds.region_ven);
        regionIds.put("VNM", DrawableIds.region_vnm);
        regionIds.put("BLR", DrawableIds.region_blr);
        regionIds.put("BLZ", DrawableIds.region_blz);
        regionIds.put("BEL", DrawableIds.region_bel);
        regionIds.put("BIH", DrawableIds.region_bih);
        regionIds.put("BWA", DrawableIds.region_bwa);
        regionIds.put("BOL", DrawableIds.region_bol);
        regionIds.put("BDI", DrawableIds.region_bdi);
        regionIds.put("BFA", DrawableIds.region_bfa);
        regionIds.put("BTN", DrawableIds.region_btn);
        regionIds.put("BGR", DrawableIds.region_bgr);
        regionIds.put("BRA", DrawableIds.region_bra);
        regionIds.put("BRN", DrawableIds.region_brn);
        regionIds.put("SAU", DrawableIds.region_sau);
        regionIds.put("MNP", DrawableIds.region_mnp);
        regionIds.put("CYP", DrawableIds.region_cyp);
        regionIds.put("SMR", DrawableIds.region_smr);
        regionIds.put("WSM", DrawableIds.region_wsm);
        regionIds.put("SEN", DrawableIds.region_sen);
        regionIds.put("SRB", DrawableIds.region_srb);
        regionIds.put("SYC", DrawableIds.region_syc);
        regionIds.put("LCA", DrawableIds.region_lca);
        regionIds.put("VCT", DrawableIds.region_vct);
        regionIds.put("KNA", DrawableIds.region_kna);
        regionIds.put("SDN", DrawableIds.region_sdn);
        regionIds.put("SUR", DrawableIds.region_sur);
        regionIds.put("LKA", DrawableIds.region_lka);
        regionIds.put("SWZ", DrawableIds.region_swz);
        regionIds.put("SWE", DrawableIds.region_swe);
        regionIds.put("CHE", DrawableIds.region_che);
        regionIds.put("ESP", DrawableIds.region_esp);
        regionIds.put("SVK", DrawableIds.region_svk);
        regionIds.put("SVN", DrawableIds.region_svn);
        regionIds.put("SYR", DrawableIds.region_syr);
        regionIds.put("SLE", DrawableIds.region_sle);
        regionIds.put("SGP", DrawableIds.region_sgp);
        regionIds.put("ARE", DrawableIds.region_are);
        regionIds.put("ABW", DrawableIds.region_abw);
        regionIds.put("ARM", DrawableIds.region_arm);
        regionIds.put("ARG", DrawableIds.region_arg);
        regionIds.put("ASM", DrawableIds.region_asm);
        regionIds.put("ASC", DrawableIds.region_gbr);
        regionIds.put("ISL", DrawableIds.region_isl);
        regionIds.put("HTI", DrawableIds.region_hti);
        regionIds.put("IRL", DrawableIds.region_irl);
        regionIds.put("AZE", DrawableIds.region_aze);
        regionIds.put("AFG", DrawableIds.region_afg);
        regionIds.put("AND", DrawableIds.region_and);
        regionIds.put("AIA", DrawableIds.region_aia);
        regionIds.put("ATG", DrawableIds.region_atg);
        regionIds.put("USAA", DrawableIds.region_usaa);
        regionIds.put("ALB", DrawableIds.region_alb);
        regionIds.put("DZA", DrawableIds.region_dza);
        regionIds.put("AGO", DrawableIds.region_ago);
        regionIds.put("ERI", DrawableIds.region_eri);
        regionIds.put("EST", DrawableIds.region_est);
        regionIds.put("ECU", DrawableIds.region_ecu);
        regionIds.put("ETH", DrawableIds.region_eth);
        regionIds.put("SLV", DrawableIds.region_slv);
        regionIds.put("GBR", DrawableIds.region_gbr);
        regionIds.put("VIR", DrawableIds.region_vir);
        regionIds.put("YEM", DrawableIds.region_yem);
        regionIds.put("OMN", DrawableIds.region_omn);
        regionIds.put("AUT", DrawableIds.region_aut);
        regionIds.put("HND", DrawableIds.region_hnd);
        regionIds.put("JOR", DrawableIds.region_jor);
        regionIds.put("UGA", DrawableIds.region_uga);
        regionIds.put("URY", DrawableIds.region_ury);
        regionIds.put("UZB", DrawableIds.region_uzb);
        regionIds.put("UKR", DrawableIds.region_ukr);
        regionIds.put("IRQ", DrawableIds.region_irq);
        regionIds.put("IRN", DrawableIds.region_irn);
        regionIds.put("ISR", DrawableIds.region_isr);
        regionIds.put("EGY", DrawableIds.region_egy);
        regionIds.put("ITA", DrawableIds.region_ita);
        regionIds.put("IND", DrawableIds.region_ind);
        regionIds.put("IDN", DrawableIds.region_idn);
        regionIds.put("JPN", DrawableIds.region_jpn);
        regionIds.put("JAM", DrawableIds.region_jam);
        regionIds.put("ZMB", DrawableIds.region_zmb);
        regionIds.put("GNQ", DrawableIds.region_gnq);
        regionIds.put("CHN", DrawableIds.region_chn);
        regionIds.put("CAF", DrawableIds.region_caf);
        regionIds.put("DJI", DrawableIds.region_dji);
        regionIds.put("GIB", DrawableIds.region_gib);
        regionIds.put("ZWE", DrawableIds.region_zwe);
        regionIds.put("TCD", DrawableIds.region_tcd);
        regionIds.put("CZE", DrawableIds.region_cze);
        regionIds.put("CHL", DrawableIds.region_chl);
        regionIds.put("CMR", DrawableIds.region_cmr);
        regionIds.put("KAZ", DrawableIds.region_kaz);
        regionIds.put("QAT", DrawableIds.region_qat);
        regionIds.put("CPV", DrawableIds.region_cpv);
        regionIds.put("KHM", DrawableIds.region_khm);
        regionIds.put("CAN", DrawableIds.region_can);
        regionIds.put("KEN", DrawableIds.region_ken);
        regionIds.put("CYM", DrawableIds.region_cym);
        regionIds.put("COM", DrawableIds.region_com);
        regionIds.put("CRI", DrawableIds.region_cri);
        regionIds.put("COL", DrawableIds.region_col);
        regionIds.put("COD", DrawableIds.region_cod);
        regionIds.put("CUB", DrawableIds.region_cub);
        regionIds.put("KWT", DrawableIds.region_kwt);
        regionIds.put("HRV", DrawableIds.region_hrv);
        regionIds.put("KGZ", DrawableIds.region_kgz);
        regionIds.put("KIR", DrawableIds.region_kir);
        regionIds.put("TJK", DrawableIds.region_tjk);
        regionIds.put("TZA", DrawableIds.region_tza);
        regionIds.put("THA", DrawableIds.region_tha);
        regionIds.put("TUR", DrawableIds.region_tur);
        regionIds.put("TCA", DrawableIds.region_tca);
        regionIds.put("TGO", DrawableIds.region_tgo);
        regionIds.put("TON", DrawableIds.region_ton);
        regionIds.put("TKM", DrawableIds.region_tkm);
        regionIds.put("TUN", DrawableIds.region_tun);
        regionIds.put("TTO", DrawableIds.region_tto);
        regionIds.put("PAN", DrawableIds.region_pan);
        regionIds.put("PRY", DrawableIds.region_pry);
        regionIds.put("FRO", DrawableIds.region_fro);
        regionIds.put("PAK", DrawableIds.region_pak);
        regionIds.put("PNG", DrawableIds.region_png);
        regionIds.put("PER", DrawableIds.region_per);
        regionIds.put("PRT", DrawableIds.region_prt);
        regionIds.put("FLK", DrawableIds.region_flk);
        regionIds.put("POL", DrawableIds.region_pol);
        regionIds.put("FRA", DrawableIds.region_fra);
        regionIds.put("PRIA", DrawableIds.region_pri);
        regionIds.put("PRIB", DrawableIds.region_pri);
        regionIds.put("GUF", DrawableIds.region_fra);
        regionIds.put("FJI", DrawableIds.region_fji);
        regionIds.put("FIN", DrawableIds.region_fin);
        regionIds.put("PHL", DrawableIds.region_phl);
        regionIds.put("USAH", DrawableIds.region_usah);
        regionIds.put("HUN", DrawableIds.region_hun);
        regionIds.put("AUS", DrawableIds.region_aus);
        regionIds.put("HKG", DrawableIds.region_hkg);
        regionIds.put("ATA", DrawableIds.region_ata);
        regionIds.put("COG", DrawableIds.region_cog);
        regionIds.put("COK", DrawableIds.region_cok);
        regionIds.put("DGA", DrawableIds.region_dga);
        regionIds.put("DOMA", DrawableIds.region_dom);
        regionIds.put("DOMB", DrawableIds.region_dom);
        regionIds.put("DOMC", DrawableIds.region_dom);
        regionIds.put("PYF", DrawableIds.region_pyf);
        regionIds.put("MNE", DrawableIds.region_mne);
        regionIds.put("NRU", DrawableIds.region_nru);
        regionIds.put("NIU", DrawableIds.region_niu);
        regionIds.put("PLW", DrawableIds.region_plw);
        regionIds.put("SOM", DrawableIds.region_som);
        regionIds.put("SPM", DrawableIds.region_spm);
        regionIds.put("STP", DrawableIds.region_stp);
        regionIds.put("SXM", DrawableIds.region_sxm);
        regionIds.put("SHN", DrawableIds.region_shn);
        regionIds.put("TKL", DrawableIds.region_tkl);
        regionIds.put("TUV", DrawableIds.region_tuv);
        regionIds.put("WLF", DrawableIds.region_wlf);
        regionIds.put("TLS", DrawableIds.region_tls);
        regionIds.put("KOR", DrawableIds.region_kor);
        regionIds.put("ALA", DrawableIds.region_ala);
        regionIds.put("BESB", DrawableIds.region_besb);
        regionIds.put("IOT", DrawableIds.region_iot);
        regionIds.put("CXR", DrawableIds.region_cxr);
        regionIds.put("CCK", DrawableIds.region_cck);
        regionIds.put("CIV", DrawableIds.region_civ);
        regionIds.put("CUW", DrawableIds.region_cuw);
        regionIds.put("GGY", DrawableIds.region_ggy);
        regionIds.put("IMN", DrawableIds.region_imn);
        regionIds.put("JEY", DrawableIds.region_jey);
        regionIds.put("PRK", DrawableIds.region_dom);
        regionIds.put("NFK", DrawableIds.region_nfk);
        regionIds.put("PSE", DrawableIds.region_pse);
        regionIds.put("BESS", DrawableIds.region_bess);
        regionIds.put("BLM", DrawableIds.region_blm);
        regionIds.put("MAF", DrawableIds.region_maf);
        regionIds.put("BESE", DrawableIds.region_bese);
        regionIds.put("ESH", DrawableIds.region_esh);
        regionIds.put("TAA", DrawableIds.region_taa);
        regionIds.put("SLB", DrawableIds.region_gbr);
        regionIds.put("BES", DrawableIds.region_nld);
        regionIds.put("MYT", DrawableIds.region_fra);
        regionIds.put("DOM", DrawableIds.region_dom);
        regionIds.put("PRI", DrawableIds.region_pri);
        regionIds.put("SSD", DrawableIds.region_ssd);
        regionIds.put("ATF", DrawableIds.region_fra);
        regionIds.put("EUR", DrawableIds.region_eur); // not a country code
    }

    /**
     * Empties the display list and the three lookup tables but leaves regionIds intact. Call it
     * before reload(), because loadCountries only appends to entries. After clear() alone, every
     * lookup returns null, and getRegionId can no longer translate two-letter codes, so they fall
     * back to region_default.
     */
    public void clear() {
        entries.clear();
        byIso3.clear();
        byIso2.clear();
        byDialCode.clear();
    }

    /**
     * Finds the row for a number given as digits that already begin with the country prefix. It
     * tries the first five, four, three, two and then one digits against byDialCode and returns
     * the first hit, or null if nothing matches. No leading plus sign or access prefix is
     * stripped, so input starting with + never matches.
     */
    public CountryItem findByPhonePrefix(String number) {
        CountryItem item = null;
        // A null number throws NullPointerException here. An empty number matches no case of the
        // switch and returns null.
        int len = number.length();
        // Five is the longest key length stored, so a longer number is examined only up to five
        // digits. A shorter number starts at its own length, so substring never runs past the end.
        if (len > 5) len = 5;
        // try the longest prefix first, then shorter ones
        switch (len) {
            // Each case falls through to the next shorter prefix when its lookup misses, and
            // breaks only on a hit. Example: 14165551234 gives len 5; 14165 misses, 1416 hits CAN
            // and stops, so USA's 1 is never tried.
            case 5:
                item = (CountryItem) byDialCode.get(number.substring(0, 5));
                if (item != null) break;
            case 4:
                item = (CountryItem) byDialCode.get(number.substring(0, 4));
                if (item != null) break;
            case 3:
                item = (CountryItem) byDialCode.get(number.substring(0, 3));
                if (item != null) break;
            case 2:
                item = (CountryItem) byDialCode.get(number.substring(0, 2));
                if (item != null) break;
            // The single digit is the last try. Both paths break here, and item stays null if this
            // lookup misses too.
            case 1:
                item = (CountryItem) byDialCode.get(number.substring(0, 1));
                if (item != null) break;
                break;
        }
        return item;
    }

    /**
     * Works like findByPhonePrefix, but also takes the country the caller already has and uses it
     * to choose among rows that share a prefix. It first handles very short numbers that cannot
     * yet reach a distinguishing prefix. It then walks the same five-to-one digit lookup, swapping
     * in the caller's country where a three- or two-digit hit is a prefix that country shares.
     */
    public CountryItem findByCountryAndNumber(String iso3, String number) {
        CountryItem item = null;
        // A null number throws here. iso3 may be null or empty; in that case only the plain prefix
        // walk applies.
        int len = number.length();

        /*
         * short numbers starting with "1" (USA, Canada) or "7" (Kazakhstan, Russia)
         * keep the given country
         */
        if (!TextUtils.isEmpty(iso3)) {
            // With one to three digits starting with 1, none of Canada's four-digit area codes can
            // match yet, so the plain walk would always give USA. Returning the caller's own
            // country instead keeps such a number on CAN. Example: iso3 CAN with number 14 returns
            // the CAN row.
            if (iso3.equals("USA") || iso3.equals("CAN")) {
                if (len < 4 && len > 0 && number.startsWith("1")) {
                    item = (CountryItem) byIso3.get(iso3);
                    // If the given key has no row, control falls through to the normal walk
                    // instead of returning null.
                    if (item != null) return item;
                }
            }
        }
        if (!TextUtils.isEmpty(iso3)) {
            if (iso3.equals("KAZ") || iso3.equals("RUS")) {
                // Only a lone 7 is kept on the caller's country. From two digits on, 77 already
                // selects KAZ and any other pair falls to RUS's 7. Example: iso3 KAZ with 7
                // returns KAZ, but with 78 the walk returns RUS.
                if (len ==1 && number.startsWith("7")) {
                    item = (CountryItem) byIso3.get(iso3);
                    if (item != null) return item;
                }
            }
        }

        // Same cap as in findByPhonePrefix. An empty number matches no case and returns null.
        if (len > 5) len = 5;
        switch (len) {
            case 5:
                item = (CountryItem) byDialCode.get(number.substring(0, 5));
                if (item != null) break;
            case 4:
                item = (CountryItem) byDialCode.get(number.substring(0, 4));
                if (item != null) break;
            case 3:
                item = (CountryItem) byDialCode.get(number.substring(0, 3));
                // A three-digit hit is replaced by the caller's own row from byIso3 when the
                // caller's country is one of those listed. Example: iso3 MAF with number 590690
                // misses 59069 and 5906, hits 590 (GLP) and returns MAF. The swap applies only
                // when the walk reaches three digits, so a four- or five-digit hit is returned
                // unchanged.
                if (item != null) {
                    if (iso3 != null && (iso3.equals("MAF") || iso3.equals("BLM") || iso3.equals("BESS")
                            || iso3.equals("BESE") || iso3.equals("ATA") || iso3.equals("ESH")))
                        item = (CountryItem) byIso3.get(iso3);
                    else
                        item = (CountryItem) byDialCode.get(number.substring(0, 3));
                    // The break follows either branch, so a three-digit hit never falls through to
                    // the two-digit lookup.
                    break;
                }
            case 2:
                item = (CountryItem) byDialCode.get(number.substring(0, 2));
                // Same idea for two digits. A hit returns the caller's own row when the caller
                // passed JEY, IMN or GGY, and otherwise the row stored under those digits.
                // Example: iso3 JEY with number 447700 misses 44770, 4477 and 447, hits 44 (GBR)
                // and returns JEY.
                if (item != null) {
                    if (iso3 != null && (iso3.equals("JEY") || iso3.equals("IMN") || iso3.equals("GGY")))
                        item = (CountryItem) byIso3.get(iso3);
                    else
                        item = (CountryItem) byDialCode.get(number.substring(0, 2));
                    break;
                }
            // Last try, on one digit. For iso3 CAN with four or more digits and no matching area
            // code, this is where USA is returned, e.g. 12125551234.
            case 1:
                item = (CountryItem) byDialCode.get(number.substring(0, 1));
                if (item != null) break;
                break;
        }
        return item;
    }

    /**
     * Returns the drawable id for a country. It falls back to region_default for null or empty
     * input, an unknown key or a null table. Two-letter input is first turned into the key of the
     * row stored under it in byIso2, so getRegionId("US") gives the same id as getRegionId("USA").
     */
    public int getRegionId(String iso3) {
        if (TextUtils.isEmpty(iso3)) return DrawableIds.region_default;
        // Only two-letter input is translated. A two-letter code missing from byIso2 is kept as it
        // is; every key in regionIds is three or four letters long, so it ends on region_default.
        // A shared code translates to the row stored last: DO gives one of DOMA, DOMB or DOMC, all
        // of which map to region_dom.
        if (iso3.length() == 2) {
            if (byIso2.containsKey(iso3))
                iso3 = ((CountryItem)byIso2.get(iso3)).iso3;
        }
        // regionIds is a public field that can be set to null from outside; this check returns the
        // default instead of throwing.
        if (regionIds == null) return DrawableIds.region_default;
        // The value was stored in the raw Hashtable as an Integer, so it is cast back and unboxed
        // to the int return type.
        if (regionIds.containsKey(iso3))
            return (Integer) regionIds.get(iso3);
        else return DrawableIds.region_default;
    }

    /**
     * Rebuilds the country rows from the current string resources by running loadCountries again.
     * Nothing is emptied first, so entries gains a second copy of every header and row unless
     * clear() ran before. The Hashtables simply have their keys overwritten with the new objects,
     * and regionIds is not touched.
     */
    public void reload(){
        loadCountries();
    }

}
