/*
 * Checks that a rate set at the backend reaches the country picker: the RateUpdate service fetches
 * the rates, the app reloads them, and CountrySelectActivity shows Kenya's land rate of 12 and
 * returns KEN when that row is tapped.
 */
package com.garsarix.android.util.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.res.ViewIds;
import backend.BackendServer;
import credit.Member;
import com.garsarix.android.fragment.activitys.CountrySelectActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RateUpdateCountrySelectTest {

    /**
     * The backend is started inside the test, so it is stopped here even when an assertion fails.
     */
    @After
    public void stopServer() {
        Member.reset();
    }

    @Test
    public void serverRateIsShownAndChosenCountryIsReturned() {
        BackendServer.start();
        BackendServer.get().setRate("KEN", 12, 34, "P");

        // onHandleIntent is called directly on the created service, so the fetch runs on the test
        // thread and has finished before the looper is idled.
        Robolectric.buildService(RateUpdate.class).create().get().onHandleIntent(new Intent()); // rates into the table, then broadcast
        shadowOf(Looper.getMainLooper()).idle();          // AppApplication reloads its rate map

        CountrySelectActivity activity = Robolectric.buildActivity(CountrySelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CountrySelectActivity.class)).setup().get();
        ((EditText) activity.findViewById(ViewIds.searchEdit)).setText("Kenya");
        ListView list = activity.findViewById(ViewIds.countryList);
        // Lays out the filtered list's rows so that getChildAt(0) exists; after the search only
        // Kenya is expected first.
        shadowOf(list).populateItems();
        // The first value passed to setRate, 12, is expected as text without decimals.
        assertEquals("12", ((TextView) list.getChildAt(0).findViewById(ViewIds.landRateText)).getText().toString());

        // Tapping the row should finish the picker with RESULT_OK and the country's id as the
        // COUNTRY_ID extra.
        shadowOf(list).performItemClick(0);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("KEN", shadow.getResultIntent().getStringExtra("COUNTRY_ID"));
    }
}
