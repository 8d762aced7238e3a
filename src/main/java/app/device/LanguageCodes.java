/*
 * Converts between two-letter language codes and LT codes, and maps LT codes to localized language
 * names and to event names, each with a fixed default for unknown input. It also compares version
 * strings through DurationFormatter.parseVersion.
 */
package app.device;

import app.res.ResourceIds;

import android.content.Context;
import android.text.TextUtils;

public abstract class LanguageCodes {

    public static String toLtCode(String lang) {

        // Unknown languages get LT0002, the same code as en; a null lang throws.
        String ret = "LT0002";

        if (lang.equals("ko")) {
            ret = "LT0001";
        } else if (lang.equals("en")) {
            ret = "LT0002";
        } else if (lang.equals("ja")) {
            ret = "LT0003";
        } else if (lang.equals("zh")) {
            ret = "LT0004";
        }

        return ret;
    }

    public static String getLanguageName(Context context, String ltcode) {
        // A null context or an empty code gives an empty string, as does any code outside
        // LT0001-LT0004.
        if (TextUtils.isEmpty(ltcode) || context == null) {
            return "";
        }

        if (ltcode.equals("LT0001")) {
            return context.getString(ResourceIds.koreanLanguageName);
        } else if (ltcode.equals("LT0002")) {
            return context.getString(ResourceIds.englishLanguageName);
        } else if (ltcode.equals("LT0003")) {
            return context.getString(ResourceIds.japaneseLanguageName);
        } else if (ltcode.equals("LT0004")) {
            return context.getString(ResourceIds.chineseLanguageName);
        } else {
            return "";
        }
    }

    /**
     * Empty, null or unknown codes fall back to en.
     */
    public static final String fromLtCode(String ltcode) {
        if (TextUtils.isEmpty(ltcode)) {
            return "en";
        }
        if (ltcode.equals("LT0002")) {
            return "en";
        } else if (ltcode.equals("LT0004")) {
            return "zh";
        } else if (ltcode.equals("LT0003")) {
            return "ja";
        } else if (ltcode.equals("LT0001")) {
            return "ko";
        } else {
            return "en";
        }
    }

    /**
     * Empty or unknown codes fall back to the LT0001 event name.
     */
    public static String getEventName(String ltCode) {
        if (TextUtils.isEmpty(ltCode)) {
            return "event_android_LT0001";
        }
        if (ltCode.equals("LT0001")) {
            return "event_android_LT0001";
        } else if (ltCode.equals("LT0002")) {
            return "event_android_LT0002";
        } else if (ltCode.equals("LT0003")) {
            return "event_android_LT0003";
        } else if (ltCode.equals("LT0004")) {
            return "event_android_LT0004";
        } else {
            return "event_android_LT0001";
        }
    }

    public static boolean isVersionLower(String currentVersion, String targetVersion) {
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(targetVersion)) {
            return false;
        }

        // The parsed values are assigned crosswise, so the result is true when targetVersion
        // parses lower than currentVersion.
        long currentVal = DurationFormatter.parseVersion(targetVersion);
        long targetVal  = DurationFormatter.parseVersion(currentVersion);
        if (currentVal < targetVal) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMajorVersionLower(String currentVersion, String targetVersion) {
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(targetVersion)) {
            return false;
        }

        // Removes the dots and compares the first three remaining characters; for example, 1.2.3
        // and 1.10.0 give 123 and 110.
        String currentVal = currentVersion.replace(".", "");
        String targetVal  = targetVersion.replace(".", "");
        // If either side has fewer than three characters after removing dots, the result is false.
        if (targetVal.length() < 3 || currentVal.length() < 3) {
            return false;
        }

        currentVal = currentVal.substring(0, 3);
        targetVal  = targetVal.substring(0, 3);
        // True when the target prefix parses lower than the current prefix.
        if (DurationFormatter.parseVersion(targetVal) < DurationFormatter.parseVersion(currentVal)) {
            return true;
        }

        return false;
    }
}
