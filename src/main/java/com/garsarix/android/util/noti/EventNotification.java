/*
 * Saves an event to CallDatabase and, only when that save succeeds, posts a notification under id
 * 8001031 that opens MainActivity. A call with eventId -1 or eventTime -1 neither saves nor
 * notifies. The PendingIntent, builder and NOTI_ID_EVENT channel setup mirror DefaultNotification.
 * The differences are that this class asks for IMPORTANCE_HIGH when it creates the channel and
 * attaches no extras to the intent.
 */
package com.garsarix.android.util.noti;

import app.calldb.CallDatabase;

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
import com.garsarix.android.info.EventInfo;

public class EventNotification extends Notification {

  public static void showEventNotification(final Context context, final String strTitle, final String strTicker, final int eventId,
      final String contactName,
      final long eventTime) {
    // only notify when the event is valid and was stored
    if (eventId != -1 && eventTime != -1L && CallDatabase.getInstance().saveEvent(new EventInfo(eventId, contactName, eventTime))) {
      // The intent carries no extras, so MainActivity receives no event details from this
      // notification.
      final Intent nIntent = new Intent(context, MainActivity.class);
      nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
      final int sdkVersion = Build.VERSION.SDK_INT;
      final PendingIntent pendingIntent;
      // The request code is the current time cast to int, so separate posts do not share one
      // PendingIntent.
      if (sdkVersion >= 34) {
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
      // A null or empty strTitle falls back to the notificationTitle resource.
      builder.setContentTitle(TextUtils.isEmpty(strTitle) ? defaultTitle : strTitle);
      builder.setContentText(strTicker);
      builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
      builder.setContentIntent(pendingIntent);
      builder.setAutoCancel(true);

      if (sdkVersion >= 26) {
        // the event channel is created only once
        if (!SettingsStore.isCreateEventNoti(context)) {
          // IMPORTANCE_HIGH applies only if this call creates the channel; once any notification
          // class has set the SettingsStore flag, the existing channel keeps the importance it was
          // created with.
          final NotificationChannel mChannel = new NotificationChannel("NOTI_ID_EVENT", "Event", NotificationManager.IMPORTANCE_HIGH);
          mChannel.enableLights(false);
          mChannel.enableVibration(true);
          nManager.createNotificationChannel(mChannel);
          SettingsStore.setCreateEventNoti(context, true);
        }
        builder.setChannelId("NOTI_ID_EVENT");
      }
      final Notification notification = builder.build();

      // The fixed id means a new event notification replaces the previous one instead of adding
      // another.
      nManager.notify(8001031, notification);
    }
  }
}
