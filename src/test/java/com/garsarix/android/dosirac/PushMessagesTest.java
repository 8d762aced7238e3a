package com.garsarix.android.dosirac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import app.res.ResourceIds;
import backend.BackendServer;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.garsarix.android.alarm.MyAlarmReceiver;
import com.garsarix.android.fragment.activitys.MainActivity;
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
import org.robolectric.shadows.ShadowAlarmManager;

/** Each FCM message type delivered to the running app, as Firebase hands it to the service; the caller-ID expiry alarm. */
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

    private void deliver(String... data) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < data.length; i += 2)
            bundle.putString(data[i], data[i + 1]);
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    private String text(int id) {
        Notification n = shadowOf(notifications).getNotification(id);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void noticesArePostedOnlyOnceRegistered() {
        SettingsStore.setIsRegist(app, false);
        deliver("N", "Dosirac", "C", "Hello", "T", "1");
        assertNull(text(8001024));

        SettingsStore.setIsRegist(app, true);
        deliver("N", "Dosirac", "C", "Hello", "T", "1");
        assertEquals("Hello", text(8001024));
        deliver("MT", "32");
        assertEquals(app.getString(ResourceIds.pushMessage32), text(8001024));
        deliver("MT", "41", "CN", "Spring sale", "US", "20240301", "UE", "20240331");
        assertEquals(String.format(app.getString(ResourceIds.eventEndMessage), "Spring sale"), text(8001030));
    }

    @Test
    public void couponMessageMakesTheMainScreenReloadTheCoupons() {
        new Member(app, "82", "1012345678").credit(5000);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearStartedServices();
        assertFalse(String.valueOf(SettingsStore.getPinInfo(app)).contains("CUT0002"));

        deliver("MT", "42", "CU", "CALLTESTCREDIT01");
        assertEquals("CALLTESTCREDIT01", SettingsStore.getEventCoupon(app));
        shadowOf(Looper.getMainLooper()).idle();
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(SessionUpdate.class.getName(), refresh.getComponent().getClassName());
        Robolectric.buildIntentService(SessionUpdate.class, refresh).create().startCommand(0, 1);
        Member.await(() -> String.valueOf(SettingsStore.getPinInfo(app)).contains("CUT0002"));
    }

    @Test
    public void eventMessageIsStoredOnceAndItsNotificationOpensTheApp() {
        deliver("MT", "51", "TL", "Spring", "C", "Half price calls", "S", "77", "U", "http://event.example/77", "ED", "20991231235959");
        assertEquals("http://event.example/77", CallDatabase.getInstance().findEvent(77).url);
        Notification n = shadowOf(notifications).getNotification(8001031);
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        notifications.cancelAll();
        deliver("MT", "51", "TL", "Spring", "C", "Half price calls", "S", "77", "U", "http://event.example/77", "ED", "20991231235959");
        assertNull(text(8001031));
    }

    private long callEnds(String callId) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> AppApplication.callEndAction.equals(i.getAction()) && callId.equals(i.getStringExtra("CALL_ID"))).count();
    }

    @Test
    public void callEndIsBroadcastOncePerCallIdFromEitherPush() {
        deliver("MT", "22", "CI", "call-1", "CS", "u-1", "SI", "82@1012345678");
        deliver("MT", "22", "CI", "call-1", "CS", "u-1", "SI", "82@1012345678");
        assertEquals(1, callEnds("call-1"));

        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message", "{\"MT\":\"23\",\"CI\":\"call-3\",\"CS\":\"u-3\",\"SI\":\"82@1012345678\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, callEnds("call-3"));
    }

    @Test
    public void incomingCallTheBackendRefusesIsLoggedAsMissed() {
        // No member holds this session, so the inbound account request is refused.
        deliver("MT", "21", "CI", "call-2", "CS", "u-2", "SI", "82@1012345678");
        Member.await(() -> CallDatabase.getInstance().getLatestCallLog(app) != null);
        CallLogInfo missed = CallDatabase.getInstance().getLatestCallLog(app);
        assertEquals(2, missed.getCallingType());
        assertEquals("1012345678", missed.getPhoneNumber());
    }

    @Test
    public void callerIdExpiryAlarmNotifiesOnlyOnceTheEndDateHasPassed() throws Exception {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        SettingsStore.setCliEndDialog(app, true);
        SettingsStore.setCliEndDate(app, System.currentTimeMillis() + 3_600_000L);
        MyAlarmReceiver.scheduleAlarm(app, System.currentTimeMillis());
        PendingIntent alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(text(8001024));

        SettingsStore.setCliEndDate(app, System.currentTimeMillis() - 1000);
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(ResourceIds.alarmMessage), text(8001024));
    }
}
