/*
 * Static wrappers around three private SharedPreferences files: COMMON holds almost every setting,
 * EMER holds one stored notice record plus read flags keyed by its seq number, and PIN is only
 * cleared. Every getter and setter goes through the private helpers near the end, which return the
 * default or do nothing when the Context is null, and write at once with commit(). Some keys get a
 * suffix (the slotNumber argument, the app version name, the notice seq number), so one constant
 * names a family of entries. clearUserData wipes all three files but carries a few COMMON entries
 * across the wipe.
 */
package app.api;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.garsarix.android.socket.parse.web.ParseWebDataEmer;

import app.device.DeviceInfo;
import app.device.DateParser;
import app.device.LanguageCodes;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 현재 프로젝트 내에서 설정정보 저장을 위한 영역
 */
public abstract class SettingsStore {

    private static final String PREF_COMMON = "COMMON";
    /**
     * In this class the PIN file is only used by clearUserData; the PIN info value is stored under
     * COMMON.
     */
    private static final String PREF_PIN_NUMBER = "PIN";
    private static final String PREF_EMER = "EMER";

    /** 설정 : 버전 */
    public static final String KEY_SERVER_VERSION = "SERVER_VERSION";
    /** 설정 : 계정 정보 */
    public static final String KEY_ACCOUNT = "ACCOUNT";
    /** 설정 : 세션정보 */
    public static final String KEY_SESSION_DATA = "SESSION_DATA";
    public static final String KEY_SESSION_ID = "SESSION_ID";
    public static final String KEY_IS_TUTORIAL = "IS_TUTORIAL";
    public static final String KEY_IS_CALL_GUIDE = "IS_CALL_GUIDE";
    public static final String KEY_IS_REGIST = "IS_REGIST";
    public static final String KEY_IS_TERMS = "IS_TERMS";
    public static final String KEY_IS_BACK = "IS_BACKGROUND";
    public static final String KEY_PUSH_TOKEN = "PUSH_TOKEN";
    public static final String KEY_MIPUSH_TOKEN = "MI_PUSH_TOKEN";
    public static final String KEY_LANGUAGE = "LANGUAGE";
    /**
     * The IP_NUMBER keys that take a slotNumber have the int appended as text, so slot 1 reads and
     * writes "IP_NUMBER1" and each slot gets its own entry; nothing limits the slot range.
     */
    public static final String KEY_IP_NUMBER = "IP_NUMBER";
    public static final String KEY_IP_NUMBER_COUNTRY_CODE = "IP_NUMBER_COUNTRY_CODE";
    public static final String KEY_IP_NUMBER_COUNTRY_UNIQUE_ID = "IP_NUMBER_COUNTRY_UNIQUE_ID";
    public static final String KEY_IP_NUMBER_EXPIRE_DATE = "IP_NUMBER_EXPIRE_DATE";
    public static final String KEY_IP_NUMBER_EXPIRE_1DAY_ALERT = "IP_NUMBER_EXPIRE_1DAY_ALERT";
    public static final String KEY_IP_NUMBER_EXPIRE_KEEP_DATE = "IP_NUMBER_EXPIRE_KEEP_DATE";
    public static final String KEY_IP_NUMBER_EXPIRE_ALERT = "IP_NUMBER_EXPIRE_ALERT";
    /**
     * Saved data is filed under the string value, not the constant name, so changing this value or
     * DISPLAY_HEIGTH below would orphan entries already stored.
     */
    public static final String KEY_IP_NUMBER_EXPIRE_KEEP_ALERT = "IP_NUMBER_EXPIRE_KEEP_ALER";
    public static final String KEY_IP_NUMBER_EXPIRE_CHECK = "IP_NUMBER_EXPIRE_CHECK";
    public static final String KEY_IP_NUMBER_EXPIRE_KEEP_CHECK = "IP_NUMBER_EXPIRE_KEEP_CHECK";
    public static final String KEY_IP_NUMBER_EXPIRE_1DAY_CHECK = "IP_NUMBER_EXPIRE_1DAY_CHECK";
    public static final String KEY_IP_NUMBER_BLOCK_YN = "IP_NUMBER_BLOCK_YN";
    public static final String KEY_CLI_END_DIALOG = "CLI_END_DIALOG";
    public static final String KEY_CLI_END_DATE = "CLI_END_DATE";
    public static final String KEY_CALLER_NUMBER_SELECT = "IS_CALLER_NUMBER_SELECT";
    public static final String KEY_SELECTED_OUTBOUND_NUMBER = "SELECT_OUTBOUND_NUMBER";
    public static final String KEY_EVENT_COUPON = "EVENT_COUPON";
    public static final String KEY_VERSION_DATA = "VERSION_DATA";
    public static final String KEY_BATTERY_ALERT = "IS_BATTERY_ALERT";

    /**
     * These keys live in the EMER file, not COMMON; KEY_READ_YN is only used as a prefix joined to
     * the stored seq number.
     */
    public static final String KEY_LANGUAGE_CD = "LANGUAGE_CD";
    public static final String KEY_SEQ_NO = "SEQ_NO";
    public static final String KEY_LINK_URL = "LINK_URL";
    public static final String KEY_EXPIRED_DT = "R_EXPIRED_DT";
    public static final String KEY_APP_VER = "APP_VER";
    public static final String KEY_EVENT_TYPE = "EVENT_TYPE";
    public static final String KEY_READ_YN = "READ_YN";

    public static final String KEY_USED_AMOUNT = "USED_AMOUNT";
    public static final String KEY_LOCK_PASSWORD = "LOCK_PASSWORD";
    public static final String KEY_FIRST_CONTACTS_SYNC = "IS_FIRST_CONTACTS_SYNC";

    public static final String KEY_CREATE_CALL_NOTI = "CREATE_CALL_NOTI";
    public static final String KEY_CREATE_CALL_NOTI_V10 = "CREATE_CALL_NOTI_V10";
    public static final String KEY_CREATE_MISSED_NOTI = "CREATE_MISSED_NOTI";
    public static final String KEY_CREATE_EVENT_NOTI = "CREATE_EVENT_NOTI";

    public static final String KEY_MAIN_LAST_TAP_POSITION = "MAIN_LAST_TAP_POSITION";
    public static final String KEY_CALL_LOG_LAST_TAP_POSITION = "CALL_LOG_LAST_TAP_POSITION";

    public static final String KEY_BELL_RING2 = "BELL_RING2";

    /**
     * Always used with the app version name appended, so each installed version has its own flag.
     */
    public static final String KEY_COMPLUSION_UPDATE_YN = "COMPLUSION_UPDATE_YN";

    public static final String KEY_NOTICE_SERVER_VERSION = "NOTICE_SERVER_VERSION";
    public static final String KEY_NOTICE_CLIENT_VERSION = "NOTICE_CLIENT_VERSION";
    public static final String KEY_RATE_VERSION = "RATE_VERSION";

    public static final String KEY_RECENTLY_SELECT_COUNTRY = "RECENTLY_SELECT_COUNTRY";
    public static final String KEY_DIAL_LAST_SELECTED_COUNTRY = "DIAL_LAST_SELECTED_COUNTRY";
    public static final String KEY_SUBS_TOPIC = "SUBS_TOPIC";

    public static final String KEY_PIN_INFO = "PIN_INFO";

    public static final String KEY_KCP_AUTHEN_YN = "KCP_AUTHEN_YN";

    public static final String KEY_DISPLAY_HEIGHT = "DISPLAY_HEIGTH";
    public static final String KEY_DISPLAY_WIDTH = "DISPLAY_WIDTH";

    /**
     * 서버버전
     */
    public static String getServerVersion(Context context) {
        // "0.9.0" is returned both when nothing is stored and when the context is null.
        return getString2(context, PREF_COMMON, KEY_SERVER_VERSION, "0.9.0");
    }

    /**
     * 서버버전 저장
     */
    public static void setServerVersion(Context context, String serverVersion) {
        putString2(context, PREF_COMMON, KEY_SERVER_VERSION, serverVersion);
    }

    public static String getAccount(Context context) {
        return getString2(context, PREF_COMMON, KEY_ACCOUNT, "");
    }

    public static void setAccount(Context context, String account) {
        putString2(context, PREF_COMMON, KEY_ACCOUNT, account);
    }

    public static String getSessionData(Context context) {
        return getString2(context, PREF_COMMON, KEY_SESSION_DATA, "");
    }

    public static void setSessionData(Context context, String sessionData) {
        putString2(context, PREF_COMMON, KEY_SESSION_DATA, sessionData);
    }

    public static String getSessionId(Context context) {
        return getString2(context, PREF_COMMON, KEY_SESSION_ID, "");
    }

    public static void setSessionId(Context context, String sessionId) {
        putString2(context, PREF_COMMON, KEY_SESSION_ID, sessionId);
    }

    public static boolean isTutorial(Context context) {
        // Unset boolean flags default to false here; the expire-check flags and first contacts
        // sync below default to true instead.
        return getBooleanPref(context, PREF_COMMON, KEY_IS_TUTORIAL, false);
    }

    public static void setIsTutorial(Context context, boolean isTutorial) {
        putBoolean2(context, PREF_COMMON, KEY_IS_TUTORIAL, isTutorial);
    }

    public static boolean isRegist(Context context) {
        return getBooleanPref(context, PREF_COMMON, KEY_IS_REGIST, false);
    }

    public static void setIsRegist(Context context, boolean isRegist) {
        putBoolean2(context, PREF_COMMON, KEY_IS_REGIST, isRegist);
    }

    public static boolean isTerms(Context context) {
        return getBooleanPref(context, PREF_COMMON, KEY_IS_TERMS, false);
    }

    public static void setIsTerms(Context context, boolean isTerms) {
        putBoolean2(context, PREF_COMMON, KEY_IS_TERMS, isTerms);
    }


    public static void setIsBackGround(Context context, boolean isBackGround) {
        putBoolean2(context, PREF_COMMON, KEY_IS_BACK, isBackGround);
    }


    public static String getPushToken(Context context) {
        return getString2(context, PREF_COMMON, KEY_PUSH_TOKEN, "");
    }

    public static void setPushToken(Context context, String token) {
        putString2(context, PREF_COMMON, KEY_PUSH_TOKEN, token);
    }

    public static String getMiPushToken(Context context) {
        return getString2(context, PREF_COMMON, KEY_MIPUSH_TOKEN, "");
    }

    public static void setMiPushToken(Context context, String token) {
        putString2(context, PREF_COMMON, KEY_MIPUSH_TOKEN, token);
    }

    public static String getLanguage(Context context) {
        // The fallback comes from the device locale through LanguageCodes.toLtCode and is not
        // saved, so it is recomputed on every call until setLanguage stores a non-empty value.
        String language = getString2(context, PREF_COMMON, KEY_LANGUAGE, "");

        if (TextUtils.isEmpty(language)) {
            language = LanguageCodes.toLtCode(DeviceInfo.getLocaleLanguage(context));
        }

        return language;
    }

    /**
     * 언어설정 선택
     */
    public static void setLanguage(Context context, String language) {
        putString2(context, PREF_COMMON, KEY_LANGUAGE, language);
    }

    public static String getIpNumber(Context context, int slotNumber) {
        // A per-slot entry, for example "IP_NUMBER0" for slot 0; an unset slot reads as "".
        return getString2(context, PREF_COMMON, KEY_IP_NUMBER + slotNumber, "");
    }

    public static void setIpNumber(Context context, int slotNumber, String ipNumber) {
        putString2(context, PREF_COMMON, KEY_IP_NUMBER + slotNumber, ipNumber);
    }

    public static String getIpNumberCountryCode(Context context, int slotNumber) {
        return getString2(context, PREF_COMMON, KEY_IP_NUMBER_COUNTRY_CODE + slotNumber, "");
    }

    public static void setIpNumberCountryCode(Context context, int slotNumber, String countryCode) {
        putString2(context, PREF_COMMON, KEY_IP_NUMBER_COUNTRY_CODE + slotNumber, countryCode);
    }

    public static void setIpNumberCountryUniqueId(Context context, int slotNumber, String uniqueId) {
        putString2(context, PREF_COMMON, KEY_IP_NUMBER_COUNTRY_UNIQUE_ID + slotNumber, uniqueId);
    }

    public static String getIpNumberExpireDate(Context context, int slotNumber) {
        return getString2(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_DATE + slotNumber, "");
    }

    public static void setIpNumberExpireDate(Context context, int slotNumber, String date) {
        putString2(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_DATE + slotNumber, date);
    }

    public static boolean isIpNumberExpire1DayAlert(Context context) {
        // Unlike the dates, the alert and check flags take no slot suffix, so one flag covers
        // every slot.
        return getBooleanPref(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_1DAY_ALERT, false);
    }

    public static void setIpNumberExpire1DayAlert(Context context, boolean flag) {
        putBoolean2(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_1DAY_ALERT, flag);
    }

    public static String getIpNumberExpireKeepDate(Context context, int slotNumber) {
        return getString2(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_KEEP_DATE + slotNumber, "");
    }

    public static void setIpNumberExpireKeepDate(Context context, int slotNumber, String date) {
        putString2(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_KEEP_DATE + slotNumber, date);
    }

    public static boolean isIpNumberExpireAlert(Context context) {
        return getBooleanPref(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_ALERT, false);
    }

    public static void setIpNumberExpireAlert(Context context, boolean flag) {
        putBoolean2(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_ALERT, flag);
    }

    public static boolean isIpNumberExpireKeepAlert(Context context) {
        return getBooleanPref(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_KEEP_ALERT, false);
    }

    public static void setIpNumberExpireKeepAlert(Context context, boolean flag) {
        putBoolean2(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_KEEP_ALERT, flag);
    }

    public static boolean isIpNumberExpireCheck(Context context) {
        // Defaults to true, so the check stays on until something stores false.
        return getBooleanPref(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_CHECK, true);
    }

    public static void setIpNumberExpireCheck(Context context, boolean flag) {
        putBoolean2(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_CHECK, flag);
    }

    public static boolean isIpNumberExpireKeepCheck(Context context) {
        return getBooleanPref(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_KEEP_CHECK, true);
    }

    public static void setIpNumberExpireKeepCheck(Context context, boolean flag) {
        putBoolean2(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_KEEP_CHECK, flag);
    }

    public static boolean isIpNumberExpire1DayCheck(Context context) {
        return getBooleanPref(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_1DAY_CHECK, true);
    }

    public static void setIpNumberExpire1DayCheck(Context context, boolean flag) {
        putBoolean2(context, PREF_COMMON, KEY_IP_NUMBER_EXPIRE_1DAY_CHECK, flag);
    }

    public static String getIpNumberBlockYn(Context context, int slotNumber) {
        return getString2(context, PREF_COMMON, KEY_IP_NUMBER_BLOCK_YN + slotNumber, "");
    }

    public static void setIpNumberBlockYn(Context context, int slotNumber, String blockYn) {
        putString2(context, PREF_COMMON, KEY_IP_NUMBER_BLOCK_YN + slotNumber, blockYn);
    }

    public static boolean isCliEndDialog(Context context) {
        return getBooleanPref(context, PREF_COMMON, KEY_CLI_END_DIALOG, false);
    }

    public static void setCliEndDialog(Context context, boolean flag) {
        putBoolean2(context, PREF_COMMON, KEY_CLI_END_DIALOG, flag);
    }

    public static long getCliEndDate(Context context) {
        // -1 means no end date has been stored.
        return getLongPref(context, PREF_COMMON, KEY_CLI_END_DATE, -1);
    }

    public static void setCliEndDate(Context context, long time) {
        putLong2(context, PREF_COMMON, KEY_CLI_END_DATE, time);
    }

    public static boolean isCallerNumberSelect(Context context) {
        return getBooleanPref(context, PREF_COMMON, KEY_CALLER_NUMBER_SELECT, false);
    }

    public static void setIsCallerNumberSelect(Context context, boolean isCallerNumberSelect) {
        putBoolean2(context, PREF_COMMON, KEY_CALLER_NUMBER_SELECT, isCallerNumberSelect);
    }

    public static int getSelectOutboundNumber(Context context) {
        return getIntPref(context, PREF_COMMON, KEY_SELECTED_OUTBOUND_NUMBER, 0);
    }

    public static void setSelectOutboundNumber(Context context, int outboundNumber) {
        putInt2(context, PREF_COMMON, KEY_SELECTED_OUTBOUND_NUMBER, outboundNumber);
    }

    public static String getEventCoupon(Context context) {
        return getString2(context, PREF_COMMON, KEY_EVENT_COUPON, "");
    }

    public static void setEventCoupon(Context context, String couponCode) {
        putString2(context, PREF_COMMON, KEY_EVENT_COUPON, couponCode);
    }

    public static String getVersionData(Context context) {
        return getString2(context, PREF_COMMON, KEY_VERSION_DATA, "");
    }

    public static void setVersionData(Context context, String versionData) {
        putString2(context, PREF_COMMON, KEY_VERSION_DATA, versionData);
    }

    public static boolean isBatteryAlert(Context context) {
        return getBooleanPref(context, PREF_COMMON, KEY_BATTERY_ALERT, false);
    }

    public static void setIsBatteryAlert(Context context, boolean isBatteryAlert) {
        putBoolean2(context, PREF_COMMON, KEY_BATTERY_ALERT, isBatteryAlert);
    }

    public static ParseWebDataEmer getEmerInfo(Context context) {
        // Builds a new object on each call from the EMER file; any missing field comes back as "".
        // The context is used directly here, with no null guard.
        ParseWebDataEmer emer = new ParseWebDataEmer();
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_EMER, Context.MODE_PRIVATE);
        emer.setSeq_no(sharedPreferences.getString(KEY_SEQ_NO, ""));
        emer.setLanguage_cd(sharedPreferences.getString(KEY_LANGUAGE_CD, ""));
        emer.setLink_url(sharedPreferences.getString(KEY_LINK_URL, ""));
        emer.setExpire_time(sharedPreferences.getString(KEY_EXPIRED_DT, ""));
        emer.setApp_ver(sharedPreferences.getString(KEY_APP_VER, ""));
        emer.setEvent_type(sharedPreferences.getString(KEY_EVENT_TYPE, ""));
        return emer;
    }

    public static void saveEmerInfo(Context context, ParseWebDataEmer emer) {
        // A record is stored only if event type, seq number and link URL are all non-empty;
        // otherwise the previous record stays as it was. The other three fields may be empty, and
        // under SharedPreferences a null value removes its key.
        if (emer != null && !TextUtils.isEmpty(emer.getEvent_type()) && !TextUtils.isEmpty(emer.getSeq_no()) && !TextUtils.isEmpty(emer.getLink_url())) {
            SharedPreferences.Editor editor = context.getSharedPreferences(PREF_EMER, MODE_PRIVATE).edit();
            editor.putString(KEY_LANGUAGE_CD, emer.getLanguage_cd());
            editor.putString(KEY_SEQ_NO, emer.getSeq_no());
            editor.putString(KEY_LINK_URL, emer.getLink_url());
            editor.putString(KEY_EXPIRED_DT, emer.getExpire_time());
            editor.putString(KEY_APP_VER, emer.getApp_ver());
            editor.putString(KEY_EVENT_TYPE, emer.getEvent_type());
            // All six fields go through one editor, so they are written together in a single
            // commit.
            editor.commit();
        }
    }

    /**
     * Returns true only for a stored notice that has a link, is not marked read for its seq
     * number, and whose expiry lies in the future.
     */
    public static boolean hasValidEmer(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_EMER, MODE_PRIVATE);

        if (TextUtils.isEmpty(getEmerInfo(context).getLink_url())) return false;
        // Only the value 1 counts as read; the default 2 and any other value pass this check.
        if (getEmerReadYn(context) == 1) return false;

        // The expiry string is turned into epoch milliseconds by DateParser.toMillis, then
        // compared with the current clock.
        long expiredTime = DateParser.toMillis(sharedPreferences.getString(KEY_EXPIRED_DT, ""));

        if (expiredTime > System.currentTimeMillis()) {
            return true;
        } else {
            // An expired notice is marked read, so later calls return at the read check without
            // parsing the date again.
            setEmerReadYn(context, 1);
            return false;
        }
    }

    public static int getEmerReadYn(Context context) {
        // The key is READ_YN followed by the stored seq number, or "0" if none is stored: seq "7"
        // gives "READ_YN7". A newly saved seq therefore starts unread (2), while old read flags
        // remain until clearUserData clears the file.
        return getIntPref(context, PREF_EMER, KEY_READ_YN + getString2(context, PREF_EMER, KEY_SEQ_NO, "0"), 2);
    }

    public static void setEmerReadYn(Context context, int readYn) {
        putInt2(context, PREF_EMER, KEY_READ_YN + getString2(context, PREF_EMER, KEY_SEQ_NO, "0"), readYn);
    }

    public static String getUsedAmount(Context context) {
        // The amount is kept as a string, with "0" when unset.
        return getString2(context, PREF_COMMON, KEY_USED_AMOUNT, "0");
    }

    public static void setUsedAmount(Context context, String amount) {
        putString2(context, PREF_COMMON, KEY_USED_AMOUNT, amount);
    }

    public static String getLockPassword(Context context) {
        // The lock PIN's salted hash, "" with no lock; isLockPassword checks a PIN against it.
        return getString2(context, PREF_COMMON, KEY_LOCK_PASSWORD, "");
    }

    public static void setLockPassword(Context context, String password) {
        // A PIN is kept as "salt:hash", its PBKDF2 hash under a random salt; "" turns the lock off.
        if (!TextUtils.isEmpty(password)) {
            // The 16 random salt bytes become 24 Base64 characters, and Base64 has no ':', so the
            // first colon always ends the salt.
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            password = hashLockPassword(password, Base64.encodeToString(salt, Base64.NO_WRAP));
        }
        // An empty password is stored as ""; a null one removes the key, and getLockPassword then
        // also returns "".
        putString2(context, PREF_COMMON, KEY_LOCK_PASSWORD, password);
    }

    /** A stored PIN without a salt was saved in plain text before it was hashed, and is compared as it is. */
    public static boolean isLockPassword(Context context, String password) {
        String stored = getLockPassword(context);
        // A colon means a salted hash: the candidate is hashed with the stored salt and the whole
        // "salt:hash" strings are compared. With no colon the raw strings are compared, so with no
        // lock set only "" matches.
        int colon = stored.indexOf(':');
        return stored.equals(colon < 0 ? password : hashLockPassword(password, stored.substring(0, colon)));
    }

    private static String hashLockPassword(String password, String salt) {
        try {
            // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key yields 32 bytes, or 44
            // Base64 characters, so a stored value has 24 + 1 + 44 = 69 characters. Any change to
            // the algorithm, iteration count or length means no PIN already stored will match
            // again.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                    password.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256)).getEncoded();
            return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Wrapped as unchecked, so setLockPassword and isLockPassword throw instead of
            // returning when the algorithm is unavailable.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isFirstContactsSync(Context context) {
        // Defaults to true, so a fresh install or a cleared store reports that the first sync is
        // still pending.
        return getBooleanPref(context, PREF_COMMON, KEY_FIRST_CONTACTS_SYNC, true);
    }

    public static void setIsFirstContactsSync(Context context, boolean isFirstContactsSync) {
        putBoolean2(context, PREF_COMMON, KEY_FIRST_CONTACTS_SYNC, isFirstContactsSync);
    }

    public static void setDisplayHeight(Context context, int height) {
        putInt2(context, PREF_COMMON, KEY_DISPLAY_HEIGHT, height);
    }

    public static void setDisplayWidth(Context context, int width) {
        putInt2(context, PREF_COMMON, KEY_DISPLAY_WIDTH, width);
    }

    /**
     * With a null context nothing is cleared. Otherwise the EMER file (the notice and all read
     * flags) and the PIN file are fully wiped, and COMMON is wiped except for six entries.
     */
    public static void clearUserData(Context context) {
        if (context == null) {
            return;
        }
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_EMER, MODE_PRIVATE).edit();
        editor.clear().commit();

        //pin
        final SharedPreferences.Editor pinEditor = context.getSharedPreferences(PREF_PIN_NUMBER, MODE_PRIVATE).edit();
        pinEditor.clear().commit();


        final SharedPreferences preferences = context.getSharedPreferences(PREF_COMMON, MODE_PRIVATE);
        // These six values must be read before the clear below removes them; unset ones are read
        // as their defaults.
        boolean tutorial = getBooleanPref(context, PREF_COMMON, KEY_IS_TUTORIAL, false);
        boolean callGuide = getBooleanPref(context, PREF_COMMON, KEY_IS_CALL_GUIDE, false);
        String language = getString2(context, PREF_COMMON, KEY_LANGUAGE, "");
        int versionCd = getIntPref(context, PREF_COMMON, KEY_RATE_VERSION, 0);
        String token = getString2(context, PREF_COMMON, KEY_PUSH_TOKEN, "");
        String miPushToken = getString2(context, PREF_COMMON, KEY_MIPUSH_TOKEN, "");

        // The clear is committed before the values are written back, so the puts that follow land
        // in an empty file. Each put opens its own editor, so the restore takes six separate
        // commits.
        preferences.edit().clear().commit();

        putString2(context, PREF_COMMON, KEY_PUSH_TOKEN, token);
        putString2(context, PREF_COMMON, KEY_MIPUSH_TOKEN, miPushToken);
        // An unset language is written back as "", which getLanguage still treats as unset.
        putString2(context, PREF_COMMON, KEY_LANGUAGE, language);
        putBoolean2(context, PREF_COMMON, KEY_IS_CALL_GUIDE, callGuide);
        putBoolean2(context, PREF_COMMON, KEY_IS_TUTORIAL, tutorial);
        putInt2(context, PREF_COMMON, KEY_RATE_VERSION, versionCd);

    }

    private static String getString2(Context context, String prefName, String key, String defValue) {
        if (null == context) return defValue;
        // Like every helper here, with a null context it returns the default. SharedPreferences
        // throws ClassCastException if the key holds a value of another type.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    private static void putString2(Context context, String prefName, String key, String value) {
        if (null == context) return;
        // commit() writes at once and its boolean result is ignored, so a failed write goes
        // unnoticed.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private static boolean getBooleanPref(Context context, String prefName, String key, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(prefName, MODE_PRIVATE).getBoolean(key, defValue);
    }

    private static void putBoolean2(Context context, String prefName, String key, boolean value) {
        if (null == context) return;
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    private static int getIntPref(Context context, String prefName, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(prefName, MODE_PRIVATE).getInt(key, defValue);
    }

    private static void putInt2(Context context, String prefName, String key, int value) {
        if (null == context) return;
        context.getSharedPreferences(prefName, MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    private static void putLong2(Context context, String prefName, String key, long value) {
        if (null == context) return;
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    private static long getLongPref(Context context, String prefName, String key, long defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(prefName, MODE_PRIVATE).getLong(key, defValue);
    }

    public static boolean isCreateCallNoti(Context context) {
        return getBooleanPref(context, PREF_COMMON, KEY_CREATE_CALL_NOTI, false);
    }

    public static void setCreateCallNoti(Context context, boolean flag) {
        putBoolean2(context, PREF_COMMON, KEY_CREATE_CALL_NOTI, flag);
    }

    public static boolean isCreateMissedNoti(Context context) {
        return getBooleanPref(context, PREF_COMMON, KEY_CREATE_MISSED_NOTI, false);
    }

    public static void setCreateMissedNoti(Context context, boolean flag) {
        putBoolean2(context, PREF_COMMON, KEY_CREATE_MISSED_NOTI, flag);
    }

    public static boolean isCreateEventNoti(Context context) {
        return getBooleanPref(context, PREF_COMMON, KEY_CREATE_EVENT_NOTI, false);
    }

    public static void setCreateEventNoti(Context context, boolean flag) {
        putBoolean2(context, PREF_COMMON, KEY_CREATE_EVENT_NOTI, flag);
    }

    public static int getMainLastTapPosition(Context context) {
        // The main screen's last tab position defaults to 2, while the call log's defaults to 0.
        return getIntPref(context, PREF_COMMON, KEY_MAIN_LAST_TAP_POSITION, 2);
    }

    public static void setMainLastTapPosition(Context context, int position) {
        putInt2(context, PREF_COMMON, KEY_MAIN_LAST_TAP_POSITION, position);
    }

    public static int getCallLogLastTapPosition(Context context) {
        return getIntPref(context, PREF_COMMON, KEY_CALL_LOG_LAST_TAP_POSITION, 0);
    }

    public static void setCallLogLastTapPosition(Context context, int position) {
        putInt2(context, PREF_COMMON, KEY_CALL_LOG_LAST_TAP_POSITION, position);
    }

    public static int getBellRing2(Context context) {
        return getIntPref(context, PREF_COMMON, KEY_BELL_RING2, 0);
    }

    public static void setBellRing2(Context context, int position) {
        putInt2(context, PREF_COMMON, KEY_BELL_RING2, position);
    }

    public static String getComplusionUpdateYn(Context context) {
        // The key has the version name appended, so a version name of "1.2" reads
        // "COMPLUSION_UPDATE_YN1.2". After an update the new key is unset and reads "N" again.
        return getString2(context, PREF_COMMON, KEY_COMPLUSION_UPDATE_YN + DeviceInfo.getAppVersionName(context), "N");

    }

    public static void setComplusionUpdateYn(Context context, String value) {
        putString2(context, PREF_COMMON, KEY_COMPLUSION_UPDATE_YN + DeviceInfo.getAppVersionName(context), value);
    }

    public static String getNoticeServerVersion(Context context) {
        // Notice versions are stored as strings, and both default to "0".
        return getString2(context, PREF_COMMON, KEY_NOTICE_SERVER_VERSION, "0");

    }

    public static void setNoticeServerVersion(Context context, String value) {
        putString2(context, PREF_COMMON, KEY_NOTICE_SERVER_VERSION, value);
    }

    public static String getNoticeClientVersion(Context context) {
        return getString2(context, PREF_COMMON, KEY_NOTICE_CLIENT_VERSION, "0");

    }

    public static void setNoticeClientVersion(Context context, String value) {
        putString2(context, PREF_COMMON, KEY_NOTICE_CLIENT_VERSION, value);
    }

    public static int getRateVersion(Context context) {
        return getIntPref(context, PREF_COMMON, KEY_RATE_VERSION, 0);
    }

    public static void setRateVersion(Context context, int value) {
        putInt2(context, PREF_COMMON, KEY_RATE_VERSION, value);
    }


    public static boolean isCreateCallNotiV10(Context context) {
        return getBooleanPref(context, PREF_COMMON, KEY_CREATE_CALL_NOTI_V10, false);
    }

    public static void setCreateCallNotiV10(Context context, boolean flag) {
        putBoolean2(context, PREF_COMMON, KEY_CREATE_CALL_NOTI_V10, flag);
    }

    /**
     * Keeps a most-recent-first, comma-separated list of up to five distinct values. With
     * "KR,US,JP,CN,FR" stored, adding "JP" gives "JP,KR,US,CN,FR", and adding "DE" gives
     * "DE,KR,US,JP,CN".
     */
    public static void setRecentlySelectCountry(Context context, String value) {


        String result = "";
        String countryStr = getString2(context, PREF_COMMON, KEY_RECENTLY_SELECT_COUNTRY, "");

        // With nothing stored, the value is written as it is, without splitting.
        if (TextUtils.isEmpty(countryStr)) {
            putString2(context, PREF_COMMON, KEY_RECENTLY_SELECT_COUNTRY, value);
        } else {
            String[] split = countryStr.split(",");
            List<String> countryList = new ArrayList<>(Arrays.asList(split));

            // Removing the value first and then inserting it at the front moves an existing entry
            // to the head instead of repeating it.
            countryList.remove(value);
            countryList.add(0, value);

            // Stops at the list size or at five entries, whichever comes first; anything beyond
            // five is dropped.
            for (int i = 0; i < 5; i++) {
                if (countryList.size() == i) {
                    break;
                } else {
                    result += countryList.get(i);
                    // A comma follows every kept entry except the last one, found as min(size, 5)
                    // - 1, so the string never ends with a comma.
                    if (i != Math.min(countryList.size(), 5) - 1) {
                        result += ",";
                    }
                }
            }
            putString2(context, PREF_COMMON, KEY_RECENTLY_SELECT_COUNTRY, result);
        }
    }

    public static String getRecentlySelectCountry(Context context) {
        return getString2(context, PREF_COMMON, KEY_RECENTLY_SELECT_COUNTRY, "");
    }

    public static String getDialLastSelectedCountry(Context context) {
        return getString2(context, PREF_COMMON, KEY_DIAL_LAST_SELECTED_COUNTRY, "");
    }

    public static void setDialLastSelectedCountry(Context context, String value) {
        putString2(context, PREF_COMMON, KEY_DIAL_LAST_SELECTED_COUNTRY, value);
    }

    public static void setSubsTopic(Context context, String value) {
        putString2(context, PREF_COMMON, KEY_SUBS_TOPIC, value);
    }

    public static String getSubsTopic(Context context) {
        return getString2(context, PREF_COMMON, KEY_SUBS_TOPIC, "");
    }

    /**
     * Pin 정보
     */
    public static void setPinInfo(Context context, String value) {
        // Stored in COMMON, so clearUserData removes it with the other COMMON entries, not with
        // the PIN file.
        putString2(context, PREF_COMMON, KEY_PIN_INFO, value);
    }

    public static String getPinInfo(Context context) {
        return getString2(context, PREF_COMMON, KEY_PIN_INFO, "");
    }

    public static void setKcpAuthenYn(Context context, String value) {
        putString2(context, PREF_COMMON, KEY_KCP_AUTHEN_YN, value);
    }

    public static String getKcpAuthenYn(Context context) {
        // Defaults to "N" when unset or when the context is null.
        return getString2(context, PREF_COMMON, KEY_KCP_AUTHEN_YN, "N");
    }

}
