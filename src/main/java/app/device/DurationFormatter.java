package app.device;

import java.text.DecimalFormat;

/**
 * Number, phone-number, name-initial and date helpers of the screens. A phone number's sync form
 * (the key of contacts, "nation@number") is its digits without leading zeros.
 */
public abstract class DurationFormatter {

    /** Keeps the digits and a "+" (which the international-prefix rules look at). */
    public static String digitsOnly(String number) {
        return number == null ? "" : number.replaceAll("[^0-9+]", "");
    }

    public static String toSyncFormat(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
    }

    public static boolean isValidPhoneNumber(String number) {
        return number != null && number.matches("[0-9]{6,15}");
    }

    public static String getInitials(String name) { return DateParser.normalize(name); }

    /** Seconds as HH:mm:ss. */
    public static String formatDuration(int seconds) {
        if (seconds < 0) seconds = 0;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatNumber(long number) { return new DecimalFormat("#,##0").format(number); }

    public static String formatPrice(double amount) { return new DecimalFormat("#,##0.##").format(amount); }

    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** "1.2.3" (or "123") as the number its digits make, 0 when it has none. */
    public static long parseVersion(String version) {
        try {
            return Long.parseLong(version.replaceAll("[^0-9]", ""));
        } catch (Exception e) {
            return 0L;
        }
    }

    /** The seq number of an event push (key "S"); -1 when unreadable, which skips the event. */
    public static int parseStartDate(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
