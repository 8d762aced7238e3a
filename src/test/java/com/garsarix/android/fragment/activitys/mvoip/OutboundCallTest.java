package com.garsarix.android.fragment.activitys.mvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.calldb.CallDatabase;
import backend.BackendServer;
import backend.CallLink;
import sip.SipServer;

/** B1: a call to a number abroad from BaseFragmentActivity.startCall through the call screen. */
@RunWith(RobolectricTestRunner.class)
public class OutboundCallTest {

    private final SipServer sip = new SipServer();
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        BackendServer.get().sipPort = sip.start();
        sip.link(BackendServer.get());
        BackendServer.get().setRate("USA", 0.1, 0.2, "USD");
        sip.setAnswerDelay(500);
        app = (AppApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        CallLink.member(app, "82", "1012345678", 1000);
    }

    @After
    public void tearDown() throws Exception {
        sip.stop();
        BackendServer.stop();
        // The host closes this app's database after the test (onTerminate); the next app opens its own.
        ReflectionHelpers.setStaticField(CallDatabase.class, "instance", null);
    }

    @Test
    public void aCallAbroadRingsConnectsShowsItsDurationAndIsLoggedWhenHungUp() throws Exception {
        BaseFragmentActivity dialer = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        dialer.startCall("USA", "2025550123");
        pump(() -> shadowOf(dialer).peekNextStartedActivity() != null);
        Intent next = shadowOf(dialer).getNextStartedActivity();
        assertEquals(MvoipAcitivity.class.getName(), next.getComponent().getClassName());
        MvoipAcitivity screen = Robolectric.buildActivity(MvoipAcitivity.class, next).setup().get();

        pump(() -> screen.findViewById(R.id.mvoipRingingText).getVisibility() == View.VISIBLE);
        assertTrue(sip.await("INVITE", 0, 1000).getBody().contains("m=audio"));
        pump(() -> app.callManager.getState() == 2);
        assertNotNull(sip.await("ACK", 0, 1000));
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:01", ((TextView) screen.findViewById(R.id.mvoipStatusText)).getText().toString());

        screen.findViewById(R.id.mvoipEndButton).performClick();
        pump(screen::isFinishing);
        assertNotNull(sip.await("BYE", 0, 1000));
        assertEquals(1000 - 0.2, BackendServer.get().balanceOf("82", "1012345678"), 1e-9);
        CallLogInfo log = app.getContactDb().getLatestCallLog(app);
        assertEquals(CallLogInfo.CALLING_TYPE_OUTGOING, log.getCallingType());
        assertEquals("2025550123", log.getPhoneNumber());
        assertTrue(log.getCallTime() >= 1);
    }

    /** Runs the main looper until done holds (at most 10 s). */
    private void pump(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
