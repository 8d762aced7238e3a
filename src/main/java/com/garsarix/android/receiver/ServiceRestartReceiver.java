/*
 * Handles this app's restart action and boot completion. On API 23 and above it asks PowerManager
 * whether the package is exempt from battery optimizations.
 */
package com.garsarix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.garsarix.android.dosirac.AppApplication;

public class ServiceRestartReceiver extends BroadcastReceiver {

    /**
     * Built from the package of AppApplication; with package "com.garsarix.android.dosirac" it is
     * "com.garsarix.android.dosirac.ACTION.RESTART".
     */
    private  static String restartAction = AppApplication.class.getPackage().getName() + ".ACTION.RESTART";


    @Override
    public void onReceive(Context context, Intent intent) {
        // equals is called on getAction(), so an incoming intent must carry an action.
        if (intent.getAction().equals(restartAction) || intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // isIgnoringBatteryOptimizations exists only from API 23.
            if (Build.VERSION.SDK_INT >= 23) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

                pm.isIgnoringBatteryOptimizations(context.getPackageName());
            }
        }
    }
}
