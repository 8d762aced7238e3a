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

    public static String normalizeNumber(String number) { return toSyncFormat(number); }

    public static String normalizePhone(String number) { return toSyncFormat(number); }

    public static String normalizePhoneNumber(String number) { return toSyncFormat(number); }

    public static String toContactKey(String number) { return toSyncFormat(number); }

    public static String format(String number) { return toSyncFormat(number); }

    public static String formatPhoneNumber(String number) { return toSyncFormat(number); }

    public static boolean isValidPhoneNumber(String number) {
        return number != null && number.matches("[0-9]{6,15}");
    }

    public static boolean isValidNumber(String number) { return isValidPhoneNumber(number); }

    public static boolean isValidInput(int type, String value) { return DateParser.matches(type, value); }

    public static String getInitials(String name) { return DateParser.normalize(name); }

    public static String getInitial(String letter) { return DateParser.normalize(letter); }

    /** Seconds as HH:mm:ss. */
    public static String formatDuration(int seconds) {
        if (seconds < 0) seconds = 0;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String format(int seconds) { return formatDuration(seconds); }

    public static String formatNumber(long number) { return new DecimalFormat("#,##0").format(number); }

    public static String formatPrice(double amount) { return new DecimalFormat("#,##0.##").format(amount); }

    public static String formatAmount(double amount) { return formatPrice(amount); }

    public static String formatRate(double rate) { return formatPrice(rate); }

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

    public static long toMillis(String date) { return DateParser.toMillis(date); }

    public static long parseMillis(String date) { return DateParser.toMillis(date); }

    public static long toTimeMillis(String date) { return DateParser.toMillis(date); }

    public static long parseTime(String date) { return DateParser.toMillis(date); }

    public static long parseEndDate(String date) { return DateParser.toMillis(date); }

    /** The seq number of an event push (key "S"); -1 when unreadable, which skips the event. */
    public static int parseStartDate(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
