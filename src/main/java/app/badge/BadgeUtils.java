/*
 * Sends the unread call count as a launcher badge through a badge-count update broadcast whose
 * extras name a fixed package and activity class.
 */
package app.badge;

import android.content.Context;
import android.content.Intent;

import app.calldb.CallDatabase;

public abstract class BadgeUtils {

    /**
     * The badge is the unread call count, so it clears once every call has been seen.
     */
    public static void refreshBadge(Context context, CallDatabase database) {
        sendBadgeCount(context, "" + database.getUnreadCallLogCount());
    }

    public static void sendBadgeCount(Context context, String count) {
        int sCount = 0;
        try {
            // If count is null or not an integer, the exception is swallowed and sCount stays 0,
            // so "abc" gives a badge of 0.
            sCount = Integer.parseInt(count);
        } catch (Exception e) {

        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", "com.garsarix.android.dosirac");
        intent.putExtra("badge_count_class_name", "com.garsarix.android.fragment.activitys.EmptyActivity");
        if (sCount == 0) {
            intent.putExtra("badge_count", 0);
        } else {
            intent.putExtra("badge_count", sCount);
        }
        context.sendBroadcast(intent);
    }
}
