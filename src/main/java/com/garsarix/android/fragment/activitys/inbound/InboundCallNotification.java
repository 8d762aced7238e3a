/*
 * Posts and removes an ongoing call notification under the fixed id 8001028, so each new post
 * replaces the previous one and cancelCallNotification removes it. showCallNotification wraps the
 * caller's intent in a PendingIntent whose flags depend on the SDK level. It then builds a
 * notification that is ongoing and not auto-cancelled, and on API 26 and later attaches the
 * "NOTI_ID_CALL" channel. A flag in SettingsStore makes channel creation happen only once.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;


/**
 * 수신 전화 노티피케이션
 */
public class InboundCallNotification extends Notification {
	
	public static void cancelCallNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the same id as notify below, so it removes whichever call notification was last
		// posted.
		notificationManager.cancel(8001028);
	}
	
	/**
	 * 전화 노티피케이션을 보여준다.
	 */
	public static void showCallNotification(Context context, String title, String desciption, Intent resultIntent) {
		PendingIntent contentIntent;
		// The request code is the current millis truncated to int, so it changes between calls and
		// earlier PendingIntents are not reused.
		int buildVersion = Build.VERSION.SDK_INT; 
		// Immutable on API 34+, explicitly mutable with update on 31–33, where a mutability flag
		// is required, and update-only below 31.
		if(buildVersion >= 34) {
			contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_IMMUTABLE);	// Android 14 이상인 경우
		} else if (buildVersion >= 31) {
			contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);		// Android 12 이상인 경우
		} else {
			contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);								// Android 12 미만인 경우
		}

		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), DrawableIds.notificationLargeIcon);
		builder.setLargeIcon(bm);
		builder.setSmallIcon(DrawableIds.notificationSmallIcon);
		builder.setTicker(context.getString(ResourceIds.strTicker));
		builder.setWhen(System.currentTimeMillis());
		builder.setNumber(0);
		builder.setContentTitle(title);
		builder.setContentText(desciption);
		builder.setContentIntent(contentIntent);
		// Ongoing and not auto-cancelled, so tapping it does not remove it; cancelCallNotification
		// does.
		builder.setAutoCancel(false);
        builder.setOngoing(true);

        if(buildVersion >= 26){
            // Android keeps a channel's settings once created, so these silent settings (no sound,
            // lights or vibration) are applied only on first creation.
            if(!SettingsStore.isCreateCallNoti(context)){
                final String NOTI_ID_CALL = "NOTI_ID_CALL";
                NotificationChannel mChannel = new NotificationChannel(NOTI_ID_CALL, "CALL", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setSound(null, null);
                mChannel.enableLights(false);
                mChannel.enableVibration(false);
                if (notificationManager != null)
                    notificationManager.createNotificationChannel(mChannel);

                SettingsStore.setCreateCallNoti(context,true);
            }

            // Set on every API 26+ build and must equal the id created above, or the notification
            // has no valid channel.
            builder.setChannelId("NOTI_ID_CALL");
        }

        // 채널 ID 설정 후에 빌드해야 채널이 적용된다.
        Notification notification = builder.build();

		// Posting with the fixed id replaces any call notification already shown.
		if (notificationManager != null)
		    // 8001028
			notificationManager.notify(8001028, notification);
	}
}
