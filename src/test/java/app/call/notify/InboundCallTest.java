/*
 * Drives an inbound call from push to hang-up against a local SIP server linked to the backend.
 * The backend places a call and returns its push data, which deliver feeds to the messaging
 * service. Each test waits for notification 8001029 before acting, then answers and hangs up,
 * sends the call's end push, or has the SIP side cancel. setUp must run first, since it signs the
 * member in and points the backend at the SIP port.
 */
package app.call.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.dosirac.FirebaseMessagingService;
import com.garsarix.android.fragment.activitys.inbound.InboundCalling;
import com.garsarix.android.info.CallLogInfo;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import app.api.SettingsStore;
import app.res.ViewIds;
import backend.BackendServer;
import backend.CallLink;
import credit.Member;
import sip.SipServer;

/** A pushed inbound call (MT 21) that is answered, one ended by its end push (MT 22), and one that is not answered. */
@RunWith(RobolectricTestRunner.class)
public class InboundCallTest {

    /**
     * JUnit makes a new instance for each test, so each test starts and stops its own server.
     */
    private final SipServer sip = new SipServer();
    private AppApplication app;
    private ShadowNotificationManager notifications;
    /**
     * The push's CI entry, set by pushedCallRings and used to look up the backend's record of this
     * call.
     */
    private String callId;

    @Before
    public void setUp() throws Exception {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        new Member(app, "82", "1012345678");
        SettingsStore.setIsRegist(app, true);
        // The backend is given the port the server bound and is linked to it, so the calls it
        // places reach this server.
        BackendServer.get().sipPort = sip.start();
        sip.link(BackendServer.get());
        // Audio, phone-state and notification permissions are granted before any push arrives.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server and resetting Member keep one test's call and member out of the
        // next.
        sip.stop();
        Member.reset();
    }

    /** Hands a push to the app's messaging service, as Firebase does. */
    private void deliver(Map<String, String> data) {
        // Each map entry becomes a string in the bundle that the RemoteMessage is built from. The
        // service is set up through Robolectric and called directly.
        Bundle bundle = new Bundle();
        data.forEach(bundle::putString);
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
    }

    /** The backend places a call from +1 202 555 0123 and its push (MT 21) reaches the app; the app rings. */
    private void pushedCallRings() {
        Map<String, String> push = BackendServer.get().placeInboundCall("82", "1012345678", "1", "2025550123");
        callId = push.get("CI");
        deliver(push);
        // Ringing is detected by notification 8001029 being posted. Later checks test for its
        // removal the same way.
        Member.await(() -> notifications.getNotification(8001029) != null);
    }

    @Test
    public void anAnsweredCallConnectsAndIsLoggedAndEndedAtTheBackendWhenHungUp() throws Exception {
        pushedCallRings();
        // The phone is locked, as when a call wakes it: the screen shows over the lock screen.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // The ACCEPT extra opens the screen already answering, with no tap on an answer control.
        InboundCalling screen = Robolectric.buildActivity(InboundCalling.class,
                new Intent(app, InboundCalling.class).putExtra("ACCEPT", true)).setup().get();
        // Once the client's getPort reports 2, the INVITE must have been answered with SIP 200 and
        // an SDP body with an audio line.
        Member.await(() -> app.chatClient.getPort() == 2);
        assertTrue(sip.await("INVITE", 200, 1000).getBody().contains("m=audio"));
        assertNull(notifications.getNotification(8001029));
        // Keeps the call up a little over a second, so the logged call time is at least 1, as
        // checked at the end.
        Thread.sleep(1100);

        // Hanging up must finish the screen, send a BYE and lead the backend to mark the call
        // ended. The log then holds an incoming call from the caller's number.
        screen.findViewById(ViewIds.endCallButton).performClick();
        Member.await(screen::isFinishing);
        assertNotNull(sip.await("BYE", 0, 1000));
        Member.await(() -> "ended".equals(CallLink.inbound(callId).state));
        CallLogInfo log = app.getContactDb().getLatestCallLog(app);
        assertEquals(CallLogInfo.CALLING_TYPE_INCOMING, log.getCallingType());
        assertEquals("2025550123", log.getPhoneNumber());
        assertTrue(log.getCallTime() >= 1);
    }

    @Test
    public void aRingingCallStopsOnTheEndPushForItsCallId() throws Exception {
        pushedCallRings();
        // The end push carries the ringing call's id. The backend must mark the call ended, the
        // INVITE must be declined with SIP 603, and the ringing notification must go away.
        deliver(Map.of("MT", "22", "CI", callId, "CS", "x", "SI", "1@2025550123"));
        Member.await(() -> "ended".equals(CallLink.inbound(callId).state));
        assertNotNull(sip.await("INVITE", 603, 1000));
        Member.await(() -> notifications.getNotification(8001029) == null);
    }

    @Test
    public void aCallTheCallerGivesUpIsLoggedAsMissedWithItsNotification() throws Exception {
        pushedCallRings();
        // Cancels the INVITE for this call's backend user, as a caller who gives up. The app must
        // answer 487, post notification 8001027 in place of the ringing one, and log an unread
        // missed call.
        assertTrue(sip.cancel(CallLink.inbound(callId).user));
        Member.await(() -> notifications.getNotification(8001027) != null);
        assertNotNull(sip.await("INVITE", 487, 1000));
        assertNull(notifications.getNotification(8001029));
        CallLogInfo log = app.getContactDb().getLatestCallLog(app);
        assertEquals(CallLogInfo.CALLING_TYPE_MISSED, log.getCallingType());
        assertEquals(0, log.getIsReadCheck());
        assertEquals(1, app.getContactDb().getUnreadCallLogCount());
    }
}
