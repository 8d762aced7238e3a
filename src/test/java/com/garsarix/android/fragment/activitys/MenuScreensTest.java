/*
 * Checks two screens opened from the menu: AddQuestionAcitivity sending an inquiry that
 * BackendServer records, and BellSelectActivity storing the picked ring when saved. The inquiry
 * test also checks the byte counter and that submitting is blocked while over its limit.
 * Member.reset runs after each test.
 */
package com.garsarix.android.fragment.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.api.SettingsStore;
import app.res.ResourceIds;
import app.res.ViewIds;

import backend.BackendServer;

import credit.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** E2 and E3: screens the menu opens. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @After
    public void tearDown() {
        Member.reset();
    }

    @Test
    public void anInquiryReachesTheServer() {
        // Constructed only for its effect; the recorded inquiry then carries the country code and
        // phone joined as "1-2025550188".
        new Member(RuntimeEnvironment.getApplication(), "1", "2025550188");
        AddQuestionAcitivity a = Robolectric.buildActivity(AddQuestionAcitivity.class).setup().get();
        Screens.type(a, ViewIds.titleInput, "bob@example.com");
        Screens.type(a, ViewIds.contentInput, "Where is my credit?");
        // Ticks the agreement box before the content is checked against the limit.
        Screens.click(a, ViewIds.agreeContainer);
        // 150 Chinese characters make 450 bytes: the counter shows them over the limit, unsent.
        Screens.type(a, ViewIds.contentInput, "\u4fe1".repeat(150));
        assertEquals("450 / 400", ((TextView) a.findViewById(ViewIds.counterView)).getText().toString());
        // Over the limit the submit button has no click listener, so nothing can be sent.
        assertEquals(false, a.findViewById(ViewIds.submitButton).hasOnClickListeners());
        // Back within the limit, submitting is possible again.
        Screens.type(a, ViewIds.contentInput, "Where is my credit?");
        Screens.click(a, ViewIds.submitButton);
        assertEquals(a.getString(ResourceIds.submitSuccessMessage), Member.awaitDialog());
        Member.pressOk();
        assertEquals(true, a.isFinishing());
        // The server keeps the sender, title and content, in that order.
        assertArrayEquals(new String[] {"1-2025550188", "bob@example.com", "Where is my credit?"},
                BackendServer.get().inquiries.get(0));
    }

    @Test
    public void theChosenBellIsStoredWhenSaved() {
        // The player plays each raw track as a 30 s sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        BellSelectActivity a = Robolectric.buildActivity(BellSelectActivity.class).setup().get();
        ListView list = a.findViewById(ViewIds.bellList);
        // Picks the third bell (index 2); saving with the right title button stores that index and
        // finishes.
        shadowOf(list).performItemClick(2);
        Screens.click(a, ViewIds.ll_btn_right_text);
        assertEquals(2, SettingsStore.getBellRing2(a));
        assertEquals(true, a.isFinishing());
    }
}
