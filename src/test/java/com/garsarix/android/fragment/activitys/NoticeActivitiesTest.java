/*
 * Saves an emergency notice in SettingsStore and an event in CallDatabase, opens the matching
 * notice screen and uses its don't-show-again control. Each test checks the notice counts as shown
 * before and no longer afterwards.
 */
package com.garsarix.android.fragment.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import app.api.SettingsStore;
import app.calldb.CallDatabase;
import app.res.ViewIds;

import com.garsarix.android.info.EventInfo;
import com.garsarix.android.socket.parse.web.ParseWebDataEmer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The emergency notice and the event banner, opened as MainActivity opens them; "don't show again" is kept. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivitiesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dismissedEmergencyNoticeStaysHidden() {
        ParseWebDataEmer emer = new ParseWebDataEmer();
        emer.setEvent_type("1");
        emer.setSeq_no("7");
        emer.setLink_url("http://127.0.0.1/notice");
        // The expiry is far ahead, so only the dismissal can make the notice invalid.
        emer.setExpire_time("29991231235959");
        SettingsStore.saveEmerInfo(context, emer);
        // Precondition: the saved notice counts as valid before the screen opens.
        assertTrue(SettingsStore.hasValidEmer(context));

        EmerAcitivity activity = Robolectric.buildActivity(EmerAcitivity.class).setup().get();
        activity.findViewById(ViewIds.dismissButton).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(SettingsStore.hasValidEmer(context));
    }

    @Test
    public void checkedEventBannerIsNotShownAgain() {
        // Expires one day ahead (86,400,000 ms is 24 hours), so it is active until checked.
        EventInfo event = new EventInfo(3, "http://127.0.0.1/event", System.currentTimeMillis() + 86_400_000L);
        CallDatabase.getInstance().saveEvent(event);
        assertEquals(1, CallDatabase.getInstance().getActiveEvents(context).size());

        Intent intent = new Intent(context, EventAcitivity.class).putExtra("EXTRA_EVENT", event);
        EventAcitivity activity = Robolectric.buildActivity(EventAcitivity.class, intent).setup().get();
        // Ticking the box before closing marks the event as seen, so no active event remains.
        activity.findViewById(ViewIds.event_check_layout).performClick();
        activity.findViewById(ViewIds.event_close_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, CallDatabase.getInstance().getActiveEvents(context).size());
    }
}
