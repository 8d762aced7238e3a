package power;

import android.content.Context;
import android.os.PowerManager;

import app.api.SettingsStore;

/**
 * Keeps the stored battery alert flag (IS_BATTERY_ALERT) in step with the system: it is set while
 * the app is not exempt from battery optimisation.
 */
public abstract class PowerModeHelper {
    public static void update(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        SettingsStore.setIsBatteryAlert(context, !pm.isIgnoringBatteryOptimizations(context.getPackageName()));
    }
}
