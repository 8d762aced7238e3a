package util;

import app.device.LanguageCodes;

/** Whether the server's app version is newer than the installed one (the same rule as the menu's badge). */
public abstract class VersionUtils {
    public static boolean isNewerVersion(String serverVersion, String appVersion) {
        return LanguageCodes.isMajorVersionLower(serverVersion, appVersion);
    }
}
