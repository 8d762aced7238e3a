/*
 * Posts and cancels the notification under id 8001030, which opens MainActivity when tapped.
 * showEventEndNotification formats the eventEndMessage resource with contactName for both ticker
 * and body, and always uses the notificationTitle string as title. It passes message type, contact
 * name, user name and user extra as intent extras. The PendingIntent flags and NOTI_ID_EVENT
 * channel setup follow the same SDK checks as DefaultNotification.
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

import com.garsarix.android.fragment.activitys.MainActivity;

public class EventEndNotification extends Notification {

  public static void cancelEventEndNotification(final Context context) {
    final NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Matches the id used by notify in showEventEndNotification, and leaves ids 8001024 and
    // 8001031 untouched.
    nManager.cancel(8001030);
  }

  public static void showEventEndNotification(final Context context, final String messageType, final String contactName,
      final String userName, final String userExtra) {
    // contactName is passed as the only format argument to the eventEndMessage resource string.
    final String strTicker = String.format(context.getString(ResourceIds.eventEndMessage), contactName);
    final String strTitle = context.getString(ResourceIds.notificationTitle);

    final Intent nIntent = new Intent(context, MainActivity.class);
    nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    nIntent.putExtra("MT", messageType);
    nIntent.putExtra("CN", contactName);
    nIntent.putExtra("US", userName);
    // All four extras are added unconditionally, unlike DefaultNotification, which adds its extra
    // user values only for message type "2".
    nIntent.putExtra("UE", userExtra);
    final int sdkVersion = Build.VERSION.SDK_INT;
    final PendingIntent pendingIntent;
    if (sdkVersion >= 34) {
      // From API 31 every PendingIntent must declare its mutability, hence FLAG_IMMUTABLE on 34
      // and later and FLAG_MUTABLE on 31 to 33.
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
    builder.setContentTitle(strTitle);
    builder.setContentText(strTicker);
    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
    builder.setContentIntent(pendingIntent);
    builder.setAutoCancel(true);

    if (sdkVersion >= 26) {
      // the event channel is created only once
      if (!SettingsStore.isCreateEventNoti(context)) {
        // The channel id and SettingsStore flag are shared with the other notification classes, so
        // only the first to run creates the channel and sets its importance.
        final NotificationChannel mChannel = new NotificationChannel("NOTI_ID_EVENT", "Event", NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.enableLights(false);
        mChannel.enableVibration(true);
        nManager.createNotificationChannel(mChannel);
        SettingsStore.setCreateEventNoti(context, true);
      }
      builder.setChannelId("NOTI_ID_EVENT");
    }
    final Notification notification = builder.build();

    nManager.notify(8001030, notification);
  }
}
