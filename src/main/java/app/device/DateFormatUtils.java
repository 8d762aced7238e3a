package app.device;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Formats times in ms with a pattern, and the present date and time in a country's time zone. */
public abstract class DateFormatUtils {

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** In the locale of the app's resources, so that weekday names follow the app language. */
    public static String formatDate(Context context, long millis, String pattern) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return new SimpleDateFormat(pattern, locale).format(new Date(millis));
    }

    /** Today in the zone (e.g. "GMT+09:00") as yyyy-MM-dd. */
    public static String getLocalDate(String timeZone) {
        return inZone("yyyy-MM-dd", timeZone);
    }

    /** The time now in the zone as HH:mm. */
    public static String getLocalTime(String timeZone) {
        return inZone("HH:mm", timeZone);
    }

    private static String inZone(String pattern, String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(new Date());
    }
}
