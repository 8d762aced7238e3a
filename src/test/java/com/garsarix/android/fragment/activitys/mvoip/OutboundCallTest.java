/*
 * Tests an outgoing call abroad end to end: the dialer starts the call screen, the call rings
 * against a local SIP server, connects, shows its running time, and is billed and logged once hung
 * up. setUp registers a member with 1000 credit on a fresh backend, links the SIP server to it and
 * sets a rate for USA, and tearDown stops both servers. A second test checks that a number
 * containing a star gets an error dialog and starts no screen.
 */
package com.garsarix.android.fragment.activitys.mvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.dosirac.R;
import com.garsarix.android.info.CallLogInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.ResourceIds;
import backend.BackendServer;
import credit.Member;
import sip.SipServer;

/** A call to a number abroad from BaseFragmentActivity.startCall through the call screen. */
@RunWith(RobolectricTestRunner.class)
public class OutboundCallTest {

    /**
     * A new SIP server per test instance; setUp starts it and tearDown stops it.
     */
    private final SipServer sip = new SipServer();
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // Registers the member on a freshly started backend and stores its session, so the calls
        // below are made as a member holding 1000 credit.
        new Member(app, "82", "1012345678").credit(1000);
        // The port the SIP server listens on is given to the backend, which the app asks for it.
        BackendServer.get().sipPort = sip.start();
        sip.link(BackendServer.get());
        BackendServer.get().setRate("USA", 0.1, 0.2, "USD");
        // Delays the answer by 500 ms, so the ringing text can be seen before the call connects.
        sip.setAnswerDelay(500);
        // Granted in advance, so the call is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() throws Exception {
        // The SIP server is stopped first; Member.reset then stops the backend.
        sip.stop();
        Member.reset();
    }

    @Test
    public void aCallAbroadRingsConnectsShowsItsDurationAndIsLoggedWhenHungUp() throws Exception {
        BaseFragmentActivity dialer = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        dialer.startCall("USA", "2025550123");
        // startCall may start the screen only after a backend reply on another thread, so the main
        // looper is run until an activity has been started.
        Member.await(() -> shadowOf(dialer).peekNextStartedActivity() != null);
        Intent next = shadowOf(dialer).getNextStartedActivity();
        assertEquals(MvoipAcitivity.class.getName(), next.getComponent().getClassName());
        // Built with the started intent, so the screen gets the extras the dialer set.
        MvoipAcitivity screen = Robolectric.buildActivity(MvoipAcitivity.class, next).setup().get();

        Member.await(() -> screen.findViewById(R.id.mvoipRingingText).getVisibility() == View.VISIBLE);
        assertTrue(sip.await("INVITE", 0, 1000).getBody().contains("m=audio"));
        // Waits for the call manager's state to reach 2, then expects the app's ACK at the SIP
        // server.
        Member.await(() -> app.callManager.getState() == 2);
        assertNotNull(sip.await("ACK", 0, 1000));
        // Lets a real second pass and also moves the main looper's clock one second on, so the
        // status text reads 00:00:01 whichever clock the screen counts by.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:01", ((TextView) screen.findViewById(R.id.mvoipStatusText)).getText().toString());

        screen.findViewById(R.id.mvoipEndButton).performClick();
        Member.await(screen::isFinishing);
        assertNotNull(sip.await("BYE", 0, 1000));
        // Expected balance: the 1000 credit less the 0.2 given as the second rate value for USA,
        // for a call of about one second.
        assertEquals(1000 - 0.2, BackendServer.get().balanceOf("82", "1012345678"), 1e-9);
        CallLogInfo log = app.getContactDb().getLatestCallLog(app);
        assertEquals(CallLogInfo.CALLING_TYPE_OUTGOING, log.getCallingType());
        assertEquals("2025550123", log.getPhoneNumber());
        assertTrue(log.getCallTime() >= 1);
    }

    @Test
    public void aNumberWithAStarIsRefusedAndNotCalled() throws Exception {
        BaseFragmentActivity dialer = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        dialer.startCall("USA", "2025*50123");
        assertEquals(dialer.getString(ResourceIds.invalidAccountIdFormat), Member.awaitDialog());
        // Waiting and idling again shows that the refusal dialog stays up and is not replaced by a
        // later message.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialer.getString(ResourceIds.invalidAccountIdFormat), Member.dialogText());
        assertNull(shadowOf(dialer).peekNextStartedActivity());
    }
}
