/*
 * Builds and cancels the ongoing incoming-call notification, which is posted under id 8001029.
 * buildCallNotification creates the high-importance channel once and fills a compact and a large
 * custom layout with the headline and subtext. It wires their accept buttons to an activity
 * PendingIntent and their reject buttons to a package-scoped broadcast. From Android 12 (and on
 * 14+ only with full-screen permission) it uses the system call style instead of the custom views,
 * and it may attach a full-screen intent. The caller posts the returned Notification, and
 * cancelCallNotification removes it by the same id.
 */
package app.call.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.garsarix.android.fragment.activitys.inbound.InboundCalling;

import app.api.SettingsStore;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;

public abstract class CallNotificationHelper {

    /**
     * The id must match the one InboundCallManager passes to notify, or the ringing notification
     * stays on screen after the call.
     */
    public static void cancelCallNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(8001029);
    }

    public static Notification buildCallNotification(Context context, String headline, String subtext) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // SettingsStore records that the channel was created, so this setup runs once. Android
        // keeps a channel's sound, lights and vibration as they were first created, so editing
        // them here has no effect once the flag is set.
        if (Build.VERSION.SDK_INT >= 26 && !SettingsStore.isCreateCallNotiV10(context)) {
            SettingsStore.setCreateCallNotiV10(context, true);
            NotificationChannel ch = new NotificationChannel("NOTI_ID_CALL_V10", "Inbound CALL", NotificationManager.IMPORTANCE_HIGH);
            // The channel has no sound and no vibration. InboundCallManager vibrates on its own
            // when the ringer is in vibrate mode.
            ch.setSound(null, null);
            ch.enableLights(true);
            ch.enableVibration(false);
            ch.setShowBadge(false);
            if (nm != null) {
                nm.createNotificationChannel(ch);
            }
        }
        RemoteViews full = new RemoteViews(context.getPackageName(), LayoutRes.callNotificationLarge);
        full.setTextViewText(ViewIds.callerNameText, headline);
        full.setTextViewText(ViewIds.callerNumberText, subtext);
        RemoteViews compact = new RemoteViews(context.getPackageName(), LayoutRes.callNotificationSmall);
        compact.setTextViewText(ViewIds.callerNameText, headline);
        compact.setTextViewText(ViewIds.callerNumberText, subtext);
        Intent openIntent = new Intent(context, InboundCalling.class);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        openIntent.putExtra("ACCEPT", true);
        // The request code comes from the current time, so each build gets its own PendingIntent
        // rather than updating one that shares a code. The activity opens with ACCEPT set to true.
        // From Android 12 a mutability flag is mandatory, and each branch supplies one.
        PendingIntent openPending = Build.VERSION.SDK_INT >= 34 ? PendingIntent.getActivity(context, (int) System.currentTimeMillis(), openIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : Build.VERSION.SDK_INT >= 31 ? PendingIntent.getActivity(context, (int) System.currentTimeMillis(), openIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getActivity(context, (int) System.currentTimeMillis(), openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        compact.setOnClickPendingIntent(ViewIds.acceptButton, openPending);
        full.setOnClickPendingIntent(ViewIds.acceptButton, openPending);
        Intent rejectIntent = new Intent();
        // The explicit package plus this action reaches the not-exported receiver that
        // InboundCallManager registers, which ends the call through beginCallFlow("1").
        rejectIntent.setAction(context.getPackageName() + ".INBOUND_REJECT");
        rejectIntent.setPackage(context.getPackageName());
        PendingIntent rejectPending;
        if (Build.VERSION.SDK_INT >= 34) {
            rejectPending = PendingIntent.getBroadcast(context, 0, rejectIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (Build.VERSION.SDK_INT >= 31) {
            rejectPending = PendingIntent.getBroadcast(context, 0, rejectIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            rejectPending = PendingIntent.getBroadcast(context, 0, rejectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        compact.setOnClickPendingIntent(ViewIds.rejectButton, rejectPending);
        full.setOnClickPendingIntent(ViewIds.rejectButton, rejectPending);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = ChannelNotificationBuilders.createChannelBuilder(context, "NOTI_ID_CALL_V10");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(DrawableIds.callIcon);
        builder.setWhen(System.currentTimeMillis());
        builder.setNumber(0);
        builder.setAutoCancel(false);
        // The notification is ongoing and not auto-cancelled, so a tap or swipe does not remove
        // it. It leaves only through cancelCallNotification.
        builder.setOngoing(true);
        builder.setCategory("call");
        // Call style is used on Android 12 and 13, and on 14+ only when the app may use
        // full-screen intents; otherwise the custom layouts are shown. canUseFullScreenIntent
        // exists only from 14, so the SDK test in front of it must stay first.
        if (Build.VERSION.SDK_INT >= 31 && Build.VERSION.SDK_INT < 34 || (Build.VERSION.SDK_INT >= 34 && nm.canUseFullScreenIntent())) {
            // When the headline equals the default caller name string, the Person is named with
            // the subtext instead, so an unknown caller shows the number rather than the
            // placeholder.
            String displayName = context.getString(ResourceIds.defaultCallerName).equals(headline) ? subtext : headline;
            Person caller = PersonBuilders.newPersonBuilder().setName(displayName).build();
            builder.setStyle(Notification.CallStyle.forIncomingCall(caller, rejectPending, openPending));
        } else {
            builder.setCustomContentView(compact);
            builder.setCustomBigContentView(full);
        }
        // Full-screen launch follows the same permission rule as call style but starts at Android
        // 9 rather than 12.
        if ((Build.VERSION.SDK_INT >= 28 && Build.VERSION.SDK_INT < 34) || (Build.VERSION.SDK_INT >= 34 && nm.canUseFullScreenIntent())) {
            Intent fullScreenIntent = new Intent(context, InboundCalling.class);
            // NEW_TASK with CLEAR_TASK starts InboundCalling in a fresh task. Request code 0 with
            // UPDATE_CURRENT means every build reuses and refreshes one PendingIntent.
            fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent fullScreenPending;
            if (Build.VERSION.SDK_INT >= 34) {
                fullScreenPending = PendingIntent.getActivity(context, 0, fullScreenIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else if (Build.VERSION.SDK_INT >= 31) {
                fullScreenPending = PendingIntent.getActivity(context, 0, fullScreenIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                fullScreenPending = PendingIntent.getActivity(context, 0, fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setFullScreenIntent(fullScreenPending, true);
        }
        return builder.build();
    }
}
