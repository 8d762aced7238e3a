package app.device;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Input patterns by type code, initial letters of names, and server date strings.
 * Types: 100 a dial number (digits), 103 an e-mail address, 105 the characters an e-mail address may hold.
 */
public abstract class DateParser {
    private static final String CHOSUNG = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

    public static boolean matches(int type, String value) {
        if (value == null) return false;
        switch (type) {
            case 100: return value.matches("[0-9]+");
            case 103: return value.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
            case 105: return value.matches("[A-Za-z0-9._%+@-]+");
            default: return false;
        }
    }

    /** Each Hangul syllable becomes its initial consonant, katakana becomes hiragana, accents are dropped. */
    public static String normalize(String text) {
        if (text == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= 0xAC00 && c <= 0xD7A3) {
                sb.append(CHOSUNG.charAt((c - 0xAC00) / (21 * 28)));
            } else if (c >= 0x30A1 && c <= 0x30F6) {
                sb.append((char) (c - 0x60));
            } else {
                sb.append(Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).replaceAll("\\p{M}", ""));
            }
        }
        return sb.toString();
    }

    /** A server date such as "20240131235959" or "2024-01-31 23:59:59" (or a date alone) in ms; -1 when unreadable. */
    public static long toMillis(String date) {
        if (date == null) return -1L;
        String digits = date.replaceAll("[^0-9]", "");
        String pattern = digits.length() >= 14 ? "yyyyMMddHHmmss" : digits.length() >= 12 ? "yyyyMMddHHmm" : digits.length() >= 8 ? "yyyyMMdd" : null;
        if (pattern == null) return -1L;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(digits.substring(0, pattern.length())).getTime();
        } catch (Exception e) {
            return -1L;
        }
    }
}
