/*
 * Registers one receiver on the application context for the session-update broadcast, turns the
 * stored pin JSON into a coupon list and hands that list to every listener. The watching flag
 * keeps registration and unregistration paired, so pause and requestUpdate can be called
 * repeatedly without registering twice or unregistering a receiver that is not registered.
 * Listeners stay referenced until setEventListener replaces them.
 */
package event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.api.SettingsStore;

import com.garsarix.android.fragment.activitys.MainActivity;
import com.garsarix.android.socket.parse.auth.ParseAuthPin;
import com.garsarix.android.util.update.SessionUpdate;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Watches the account's coupons: each time the session data comes back from the server
 * (SessionUpdate) it is stored and every listener gets onRefresh and the coupon list.
 * requestUpdate asks the server again; pause stops the watching until the next requestUpdate.
 */
public class CouponEventManager {

    public interface EventCouponListener {
        void onRefresh();

        void onListUpdated(ArrayList list);
    }

    private final Context context;
    private final ArrayList<EventCouponListener> listeners = new ArrayList<>();
    private boolean watching = false;

    private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Runs before the stored pin info is read, so the read below sees whatever
            // saveSessionData wrote.
            MainActivity.saveSessionData(context);
            String data = SettingsStore.getPinInfo(context);
            ParseAuthPin pin = TextUtils.isEmpty(data) ? null : new Gson().fromJson(data, ParseAuthPin.class);
            // Empty stored data, a null parse or a missing coupon list all give an empty list, so
            // listeners never receive null.
            ArrayList coupons = pin == null || pin.getCouponList() == null ? new ArrayList() : pin.getCouponList();
            // Iterates over a copy, so a listener can add listeners or call setEventListener from
            // its callback without a ConcurrentModificationException.
            for (EventCouponListener listener : new ArrayList<>(listeners)) {
                listener.onRefresh();
                listener.onListUpdated(coupons);
            }
        }
    };

    public CouponEventManager(Context context) {
        // The receiver is registered with the application context rather than the caller's
        // context, so it is not tied to an activity's lifetime.
        this.context = context.getApplicationContext();
        watch();
    }

    private void watch() {
        if (!watching) {
            ContextCompat.registerReceiver(context, sessionReceiver, new IntentFilter(MainActivity.ACTION_SESSION_UPDATE),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            watching = true;
        }
    }

    public void addListener(EventCouponListener listener) {
        listeners.add(listener);
    }

    /** Makes the given listener the only one. */
    public void setEventListener(EventCouponListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    /**
     * Registers again if pause ran, and does so before the service starts, so the broadcast that
     * answers this request is not missed.
     */
    public void requestUpdate() {
        watch();
        context.startService(new Intent(context, SessionUpdate.class));
    }

    public void pause() {
        // The guard matters because unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        if (watching) {
            context.unregisterReceiver(sessionReceiver);
            watching = false;
        }
    }
}
