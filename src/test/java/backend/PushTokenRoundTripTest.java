package backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.api.SettingsStore;
import app.calldb.CallDatabase;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.garsarix.android.dosirac.FirebaseMessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** New push tokens (FCM and Baidu) of a registered member reach the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenRoundTripTest {

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean stored(java.util.function.Predicate<BackendServer.Member> has) {
        synchronized (BackendServer.get()) {
            return BackendServer.get().members.values().stream().anyMatch(has);
        }
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        ReflectionHelpers.setStaticField(CallDatabase.class, "instance", null);
    }

    @Test
    public void newTokensReachTheBackend() {
        BackendServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Tasks.register(app, "1", "2025550100");
        SettingsStore.setIsRegist(app, true);

        Robolectric.setupService(FirebaseMessagingService.class).onNewToken("fcm-token-2");
        waitFor(() -> stored(m -> "fcm-token-2".equals(m.pushToken)));

        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("method", "bind").putExtra("channel_id", "baidu-channel-7"));
        waitFor(() -> stored(m -> "baidu-channel-7".equals(m.miPushToken) && "fcm-token-2".equals(m.pushToken)));
    }
}
