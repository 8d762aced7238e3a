/*
 * Builds and posts a missed-call notification that opens MainActivity when tapped. On Android 8.0
 * and later it first creates the notification channel once, guarded by a stored settings flag.
 */
package com.garsarix.android.fragment.activitys.inbound;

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

public class InboundMissedNotification extends Notification
{
	public static void showMissedCallNotification(Context context) {
		// A fixed ID means each new missed-call notification replaces the one before it.
		final int MISSED_NOTIFICATION_ID = 8001027;

		// 노티바 클릭시 실행 내용
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

		PendingIntent pIntent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			// The current time, truncated to an int, serves as the request code. API 34 and up
			// uses an immutable intent, API 31 to 33 a mutable updating one, and older versions an
			// updating one only.
			pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_MUTABLE);
		} else {
			pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		NotificationManager ntfManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification;
		Notification.Builder builder = new Notification.Builder(context);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.missedCallLargeIcon));
		builder.setSmallIcon(DrawableIds.missedCallSmallIcon);
		builder.setTicker(context.getString(ResourceIds.missedCall));
		builder.setWhen(System.currentTimeMillis());
		builder.setNumber(0);
		builder.setContentTitle(context.getString(ResourceIds.appName));
		builder.setContentText(context.getString(ResourceIds.missedCall));
		builder.setDefaults(Notification.DEFAULT_VIBRATE);
		builder.setContentIntent(pIntent);
		builder.setAutoCancel(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 버전이 8.0(오레오 이상이면....)
			if (SettingsStore.isCreateMissedNoti(context) == false) {
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel notificationChannel = new NotificationChannel("NOTI_ID_MISSED", "Missed call", importance);
				notificationChannel.enableLights(false);
				notificationChannel.enableVibration(true);

				ntfManager.createNotificationChannel(notificationChannel);

				SettingsStore.setCreateMissedNoti(context, true);
			}

			// The ID must match the channel created above, or the notification is posted to a
			// channel that does not exist.
			builder.setChannelId("NOTI_ID_MISSED");
		}

		notification = builder.build();

		ntfManager.notify(MISSED_NOTIFICATION_ID, notification);

	}
}
