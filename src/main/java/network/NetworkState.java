package network;

import android.content.Context;

import app.device.DeviceSecurity;

/**
 * The device state that DeviceInfo.getNetworkMode reports (sent as "rooting"): active when the
 * device is rooted or tampered with, as DeviceSecurity finds.
 */
public class NetworkState {
    private final Context context;

    public NetworkState(Context context) {
        this.context = context;
    }

    public boolean isActive() {
        return DeviceSecurity.isCompromised(context);
    }
}
