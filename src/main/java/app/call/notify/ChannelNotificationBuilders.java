/*
 * Returns a Notification.Builder bound to a channel id, the constructor Android 8 requires.
 */
package app.call.notify;

import android.app.Notification;
import android.content.Context;

public abstract class ChannelNotificationBuilders {

    public static Notification.Builder createChannelBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
