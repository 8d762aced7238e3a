/*
 * Registers a member, then checks that new push tokens reach the backend replacement's member
 * record. The FCM token is handed to the app's messaging service, and the Baidu channel id arrives
 * as a bind broadcast. The final wait also requires the FCM token to still be stored, so storing
 * the Baidu id must not overwrite it.
 */
package backend;

import android.content.Context;
import android.content.Intent;

import app.api.SettingsStore;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.garsarix.android.dosirac.FirebaseMessagingService;

import credit.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** New push tokens (FCM and Baidu) of a registered member reach the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenRoundTripTest {

    /**
     * Reads the members while holding the BackendServer instance's monitor, the same lock CallLink
     * takes, so the scan does not race the server's own updates.
     */
    private static boolean stored(java.util.function.Predicate<BackendServer.Member> has) {
        synchronized (BackendServer.get()) {
            return BackendServer.get().members.values().stream().anyMatch(has);
        }
    }

    @After
    public void tearDown() {
        // Resets Member's shared state so the registered member does not carry into later tests.
        Member.reset();
    }

    @Test
    public void newTokensReachTheBackend() {
        Context app = RuntimeEnvironment.getApplication();
        new Member(app, "1", "2025550100");
        // Marks the app as registered before any token arrives.
        SettingsStore.setIsRegist(app, true);

        Robolectric.setupService(FirebaseMessagingService.class).onNewToken("fcm-token-2");
        // Waits for the backend record to change instead of asserting at once.
        Member.await(() -> stored(m -> "fcm-token-2".equals(m.pushToken)));

        // The Baidu "bind" method with its channel_id is sent as an app-local broadcast, the route
        // the receiver listens on.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("method", "bind").putExtra("channel_id", "baidu-channel-7"));
        Member.await(() -> stored(m -> "baidu-channel-7".equals(m.miPushToken) && "fcm-token-2".equals(m.pushToken)));
    }
}
