package app.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.dialing.CountryKen;
import com.garsarix.android.util.country.CountryItem;
import config.DialRule;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountryDirectoryTest {

    @Test
    public void numberTypedWithCountryPrefixFindsItsCountryAndDialRule() {
        CountryDirectory directory = new CountryDirectory(RuntimeEnvironment.getApplication());

        CountryItem kenya = directory.findByPhonePrefix("254712345678");
        assertEquals("KEN", kenya.iso3);
        HashMap<String, DialRule> rules = new HashMap<>();
        CountryKen.register(rules);
        DialRule rule = rules.get(kenya.iso3);
        String national = "254712345678".substring(kenya.dialCode.length());
        assertTrue(rule.tags.contains(national.substring(0, rule.level)));

        // Canada shares "1" with the USA and is told apart by its area codes.
        assertEquals("CAN", directory.findByPhonePrefix("14165550100").iso3);
        assertEquals("USA", directory.findByPhonePrefix("12125550100").iso3);
        // A selected Jersey keeps "44" numbers that would otherwise be British.
        assertEquals("GBR", directory.findByPhonePrefix("441534123456").iso3);
        assertEquals("JEY", directory.findByCountryAndNumber("JEY", "441534123456").iso3);
        // With no country chosen, a three-digit prefix finds its country too.
        assertEquals("PRT", directory.findByCountryAndNumber("", "351912345678").iso3);
    }
}
