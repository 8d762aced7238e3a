package app.dialing;

import config.DialRule;
import java.util.HashMap;

/**
 * Enters the directory's regions that have no dial-rule table of their own (the North American
 * plan, where mobile and land numbers share prefixes, and territories without known mobile
 * prefixes) as rules that are switched off and carry no tags, so that every region has an entry.
 */
public abstract class RegionCodeLoader {

    private static final String[] REGIONS = {
            "ALA", "ASC", "ASM", "ATA", "ATF", "BLM", "CAN", "CCK", "COK", "CUW", "CXR", "GUM", "IMN", "IND", "IOT",
            "MAF", "NIU", "PRIA", "PRIB", "SHN", "STP", "TAA", "TKL", "TUV", "USA", "USAA", "USAH", "VAT", "VIR", "WLF"
    };

    public static void loadRegionCodes(HashMap registry) {
        for (String region : REGIONS) {
            DialRule settings = new DialRule();
            settings.name = region;
            registry.put(settings.name, settings);
        }
    }
}
