/*
 * Feeds data bundles shaped like FCM payloads to the app's FirebaseMessagingService and checks
 * what follows. The effects checked are posted notifications, started activities and services,
 * broadcasts, call-database rows and the backend replacement's state. Before each test, setUp
 * starts BackendServer, marks the app registered and creates the service; tearDown resets Member.
 * The "MT" key selects the message type. Notifications are read back by id through the
 * NotificationManager shadow: 8001024 for notices and the reminder, 8001030 and 8001031 for event
 * messages. Session reloads go through runSessionUpdate, which runs the started SessionUpdate
 * service by hand.
 */
package com.garsarix.android.dosirac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.api.SettingsStore;
import app.calldb.CallDatabase;
import app.device.DateParser;
import app.res.ResourceIds;
import app.res.ViewIds;
import backend.BackendServer;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.garsarix.android.fragment.activitys.AddCouponAcitivity;
import com.garsarix.android.fragment.activitys.EventAcitivity;
import com.garsarix.android.fragment.activitys.MainActivity;
import com.garsarix.android.info.EventInfo;
import com.garsarix.android.info.CallLogInfo;
import com.garsarix.android.util.update.SessionUpdate;
import com.google.firebase.messaging.RemoteMessage;

import credit.Member;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

/** Each FCM message type delivered to the running app, as Firebase hands it to the service; the caller-ID end reminder. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private AppApplication app;
    private FirebaseMessagingService service;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        BackendServer.start();
        app = (AppApplication) RuntimeEnvironment.getApplication();
        SettingsStore.setIsRegist(app, true);
        service = Robolectric.setupService(FirebaseMessagingService.class);
        notifications = app.getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() {
        Member.reset();
    }

    /**
     * Arguments are alternating key and value. For example, deliver("MT", "41", "CN", "Spring
     * sale") builds the bundle {MT=41, CN=Spring sale}. An odd count throws at data[i + 1].
     */
    private void deliver(String... data) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < data.length; i += 2)
            bundle.putString(data[i], data[i + 1]);
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    /**
     * Returns null when no notification with that id is posted, so assertNull(text(id)) means
     * nothing was shown. A posted notification without EXTRA_TEXT would throw here instead.
     */
    private String text(int id) {
        Notification n = shadowOf(notifications).getNotification(id);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void noticesArePostedOnlyOnceRegistered() {
        // The unregistered delivery comes first, so the null below shows that the registration
        // flag alone blocked the notice.
        SettingsStore.setIsRegist(app, false);
        deliver("N", "Dosirac", "C", "Hello", "T", "1");
        assertNull(text(8001024));

        SettingsStore.setIsRegist(app, true);
        deliver("N", "Dosirac", "C", "Hello", "T", "1");
        assertEquals("Hello", text(8001024));
        // Later notices reuse id 8001024, so each delivery replaces the previous text and the
        // check reads only the latest one.
        deliver("MT", "32");
        assertEquals(app.getString(ResourceIds.pushMessage32), text(8001024));
        deliver("MT", "41", "CN", "Spring sale", "US", "20240301", "UE", "20240331");
        assertEquals(String.format(app.getString(ResourceIds.eventEndMessage), "Spring sale"), text(8001030));
    }

    /** Runs the next SessionUpdate the app started, as the phone runs a started service. */
    private void runSessionUpdate() {
        // Pops started-service intents and discards those for other services until a SessionUpdate
        // intent appears. If the queue runs dry, the null intent makes the loop condition throw.
        Intent refresh;
        do {
            refresh = shadowOf(app).getNextStartedService();
        } while (!SessionUpdate.class.getName().equals(refresh.getComponent().getClassName()));
        // Starting the service by hand stands in for the system, which is not present to run
        // started services here.
        Robolectric.buildIntentService(SessionUpdate.class, refresh).create().startCommand(0, 1);
    }

    @Test
    public void eventCouponOpensTheCouponScreenAndReachesTheAccount() {
        new Member(app, "82", "1012345678");
        BackendServer.get().createCoupon("EVENTCOUPON00001", "CUT0002", "Event", 3000, 30, false);
        // A code that waits when the main screen starts is offered at once, and only once.
        SettingsStore.setEventCoupon(app, "EVENTCOUPON00009");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent waiting = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals("EVENTCOUPON00009", waiting.getStringExtra("COUPON_NUMBER"));
        // The stored code is cleared once offered, which is why it cannot be offered a second
        // time.
        assertEquals("", SettingsStore.getEventCoupon(app));

        deliver("MT", "42", "CU", "EVENTCOUPON00001");
        // Idling the main looper lets posted work run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pushed = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(1002, pushed.requestCode);
        assertEquals("", SettingsStore.getEventCoupon(app));
        AddCouponAcitivity coupon = Robolectric.buildActivity(AddCouponAcitivity.class, pushed.intent).setup().get();
        coupon.findViewById(ViewIds.submitButton).performClick();
        Member.pressOk();
        Member.await(coupon::isFinishing);
        assertEquals(3000, BackendServer.get().balanceOf("82", "1012345678"), 0);

        // Drops services started earlier, so runSessionUpdate below runs the refresh caused by the
        // coupon result.
        shadowOf(app).clearStartedServices();
        shadowOf(main.get()).receiveResult(pushed.intent, shadowOf(coupon).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        runSessionUpdate();
        Member.await(() -> String.valueOf(SettingsStore.getPinInfo(app)).contains("CUT0002"));
    }

    @Test
    public void eventMessageIsStoredOnceAndItsNotificationShowsTheEventOnTheOpenMainScreen() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Starting the main screen opens nothing by itself, so the activity read later comes from
        // the notification tap.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        deliver("MT", "51", "TL", "Spring", "C", "Half price calls", "S", "77", "U", "http://event.example/77", "ED", "20991231235959");
        assertEquals("http://event.example/77", CallDatabase.getInstance().findEvent(77).url);
        Notification n = shadowOf(notifications).getNotification(8001031);
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        // The main screen is single-top: the tap reaches it as a new intent.
        main.newIntent(tapped);
        Intent event = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(EventAcitivity.class.getName(), event.getComponent().getClassName());
        assertEquals(77, ((EventInfo) event.getParcelableExtra("EXTRA_EVENT")).seq);

        // After cancelAll, the same event, seq 77, is delivered again. The null result shows a
        // stored event is not notified a second time.
        notifications.cancelAll();
        deliver("MT", "51", "TL", "Spring", "C", "Half price calls", "S", "77", "U", "http://event.example/77", "ED", "20991231235959");
        assertNull(text(8001031));
    }

    /**
     * Counts, across all broadcasts sent so far, the call-end broadcasts for one CALL_ID. The list
     * is cumulative, so each push adds one to the count.
     */
    private long callEnds(String callId) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> AppApplication.callEndAction.equals(i.getAction()) && callId.equals(i.getStringExtra("CALL_ID"))).count();
    }

    @Test
    public void theEndOfTheRingingCallIsBroadcastFromEitherPush() {
        // The call's own push (MT 21) stored its id; its end comes with that same id.
        app.callController.setCallerNumber("call-1");
        deliver("MT", "22", "CI", "call-1", "CS", "u-1", "SI", "82@1012345678");
        assertEquals(1, callEnds("call-1"));

        // The same end arrives again as a Baidu message broadcast carrying JSON, and the count
        // goes from 1 to 2.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", "{\"MT\":\"23\",\"CI\":\"call-1\",\"CS\":\"u-1\",\"SI\":\"82@1012345678\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, callEnds("call-1"));
    }

    @Test
    public void incomingCallTheBackendRefusesIsLoggedAsMissed() {
        // No member holds this session, so the inbound account request is refused.
        deliver("MT", "21", "CI", "call-2", "CS", "u-2", "SI", "82@1012345678");
        // The log row is written asynchronously, so the test waits for it before reading it.
        Member.await(() -> CallDatabase.getInstance().getLatestCallLog(app) != null);
        CallLogInfo missed = CallDatabase.getInstance().getLatestCallLog(app);
        assertEquals(2, missed.getCallingType());
        assertEquals("1012345678", missed.getPhoneNumber());
    }

    @Test
    public void callerNumberEndDateSchedulesTheReminderThatNotifiesOnceItHasPassed() throws Exception {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Lets the shadow report that exact alarms may be scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Member member = new Member(app, "82", "1012345678");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Session data without a caller number: no reminder.
        runSessionUpdate();
        Member.await(() -> !SettingsStore.getPinInfo(app).isEmpty());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertFalse(SettingsStore.isCliEndDialog(app));

        // A 070 number bought (the purchase tab then asks the main screen to reload the session).
        member.buy("com.widemobile.dosirak.talk.070.30day");
        // Message 100010 is handled on the main looper, so the idle that follows is needed before
        // the service check.
        main.handler.sendEmptyMessage(100010);
        shadowOf(Looper.getMainLooper()).idle();
        runSessionUpdate();
        Member.await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        long end = DateParser.toMillis(SettingsStore.getIpNumberExpireDate(app, 1));
        // The end must lie more than 29 days ahead, that is 29 × 86,400,000 ms after now.
        assertTrue(end > System.currentTimeMillis() + 29 * 86_400_000L);
        assertEquals(end, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(end, SettingsStore.getCliEndDate(app));
        PendingIntent alarm = shadowOf(alarms).peekNextScheduledAlarm().operation;
        // Fired before the end date, the alarm posts nothing at 8001024.
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(text(8001024));

        // Moves the stored end date 1000 ms into the past. The same PendingIntent fired again now
        // posts the reminder, so the result turns on the stored date.
        SettingsStore.setCliEndDate(app, System.currentTimeMillis() - 1000);
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(ResourceIds.alarmMessage), text(8001024));
    }
}
