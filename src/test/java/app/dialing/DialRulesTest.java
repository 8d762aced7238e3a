package app.dialing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import config.Settings2;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialRulesTest {
    @Test
    public void tableRegistersItsCountryWithItsPrefixes() {
        HashMap<String, Settings2> rules = new HashMap<>();
        AustriaDialRule.register(rules);
        Settings2 austria = rules.get("AUT");
        assertEquals(3, austria.level);
        assertTrue(austria.tags.contains("67"));
    }
}
