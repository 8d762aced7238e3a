/*
 * Schedules and cancels one exact wake-up alarm that broadcasts back to this receiver, and on
 * delivery shows a notification once the stored end date has passed. scheduleAlarm and cancelAlarm
 * build the same PendingIntent, with the same component, request code 101100 and flags for each
 * SDK level, so a cancel finds the alarm that a schedule set. On SDK 31 and later both static
 * methods act only while exact alarms are allowed; otherwise they return without doing anything.
 */
package com.garsarix.android.alarm;

import app.api.SettingsStore;

import app.res.ResourceIds;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garsarix.android.util.noti.DefaultNotification;

public class MyAlarmReceiver extends BroadcastReceiver {
    public static void cancelAlarm(Context context) {
        Intent intent = new Intent(context, MyAlarmReceiver.class);
        int sdk = Build.VERSION.SDK_INT;
        // Must equal the code in scheduleAlarm; with a different code the PendingIntent would
        // match no set alarm, and cancel would leave the alarm in place.
        int requestCode = 101100;
        PendingIntent pendingIntent;

        if (sdk >= 34) {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else if (sdk >= 31) {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (sdk >= 31) {
            if (manager.canScheduleExactAlarms()) {
                manager.cancel(pendingIntent);
                // Cancelling the PendingIntent as well removes it from the system, so a later
                // getBroadcast with the same intent creates a new one.
                pendingIntent.cancel();
            }
        } else {
            manager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    public static void scheduleAlarm(Context context, long triggerMillis) {
        Intent intent = new Intent(context, MyAlarmReceiver.class);
        int sdk = Build.VERSION.SDK_INT;
        int requestCode = 101100;
        PendingIntent pendingIntent;

        if (sdk >= 34) {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        } else if (sdk >= 31) {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (sdk >= 31) {
            if (manager.canScheduleExactAlarms()) {
                // Type 0 is RTC_WAKEUP, so triggerMillis is wall-clock epoch milliseconds; for
                // example, System.currentTimeMillis() plus 60000 fires about a minute later, even
                // in idle mode.
                manager.setExactAndAllowWhileIdle(0, triggerMillis, pendingIntent);
            }
        } else {
            manager.setExactAndAllowWhileIdle(0, triggerMillis, pendingIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String ticker = context.getString(ResourceIds.alarmTitle);
        String message = context.getString(ResourceIds.alarmMessage);
        // Nothing is shown unless the end-dialog setting is on; then the notification appears only
        // if the stored end time is at or before now, e.g. end 1000 and now 1500 shows it, now 900
        // does not.
        if (SettingsStore.isCliEndDialog(context)) {
            long endTime = SettingsStore.getCliEndDate(context);
            long now = System.currentTimeMillis();
            if (endTime <= now)
                DefaultNotification.showDefaultNotification(context, ticker, message, "1", null, null);
        }
    }
}
