/*
 * Posts and cancels one notification that opens MainActivity when tapped. showDefaultNotification
 * builds an Intent with a message-type extra and wraps it in a PendingIntent whose flags depend on
 * the SDK level. It then fills a Notification.Builder and, on API 26 and later, makes sure the
 * shared NOTI_ID_EVENT channel exists before posting. Both methods use id 8001024, so each new
 * post replaces the previous one and cancelDefaultNotification removes it.
 */
package com.garsarix.android.util.noti;

import app.api.SettingsStore;

import app.res.DrawableIds;
import app.res.ResourceIds;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.garsarix.android.fragment.activitys.MainActivity;

public class DefaultNotification extends Notification {

  public static void cancelDefaultNotification(final Context context) {
    final NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Must match the id passed to notify below, or the posted notification is not removed.
    nManager.cancel(8001024);
  }

  public static void showDefaultNotification(final Context context, final String strTitle, final String strTicker, final String messageType, final String userName, final String extraTl) {
    final Intent nIntent = new Intent(context, MainActivity.class);
    // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing MainActivity at the top instead
    // of stacking a new instance.
    nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    nIntent.putExtra("MT", messageType);
    // equals is called on messageType itself, so a null messageType throws here; the U and TL
    // extras are added only for type "2" with non-empty values.
    if (messageType.equals("2") && !TextUtils.isEmpty(userName)) {
      nIntent.putExtra("U", userName);
    }
    if (messageType.equals("2") && !TextUtils.isEmpty(extraTl)) {
      nIntent.putExtra("TL", extraTl);
    }

    final int sdkVersion = Build.VERSION.SDK_INT;
    final PendingIntent pendingIntent;
    if (sdkVersion >= 34) {
      // The request code is the current time cast to int, so each call creates its own
      // PendingIntent instead of matching an earlier one.
      pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), nIntent,
          PendingIntent.FLAG_IMMUTABLE);
    } else if (sdkVersion >= 31) {
      pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), nIntent,
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    } else {
      pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    final NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    final Notification.Builder builder = new Notification.Builder(context);
    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.notificationLargeIcon));
    builder.setSmallIcon(DrawableIds.notificationSmallIcon);
    builder.setTicker(strTicker);
    builder.setWhen(System.currentTimeMillis());
    builder.setNumber(0);
    final String defaultTitle = context.getString(ResourceIds.notificationTitle);
    // A null or empty strTitle falls back to the notificationTitle resource string.
    builder.setContentTitle(TextUtils.isEmpty(strTitle) ? defaultTitle : strTitle);
    builder.setContentText(strTicker);
    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
    builder.setContentIntent(pendingIntent);
    builder.setAutoCancel(true);

    if (sdkVersion >= 26) {
      // the event channel is created only once
      if (!SettingsStore.isCreateEventNoti(context)) {
        // All three notification classes share this SettingsStore flag and channel id, so
        // whichever runs first creates the channel and fixes its importance; this one asks for
        // IMPORTANCE_DEFAULT.
        final NotificationChannel mChannel = new NotificationChannel("NOTI_ID_EVENT", "Event", NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.enableLights(false);
        mChannel.enableVibration(true);
        nManager.createNotificationChannel(mChannel);
        SettingsStore.setCreateEventNoti(context, true);
      }
      // On API 26 and later the notification is posted to NOTI_ID_EVENT; older levels skip
      // channels entirely.
      builder.setChannelId("NOTI_ID_EVENT");
    }
    final Notification notification = builder.build();

    nManager.notify(8001024, notification);
  }
}
