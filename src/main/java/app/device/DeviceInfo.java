/*
 * Reads device, SIM, network and locale facts from Android system services and keeps several of
 * them in the private "COMMON" SharedPreferences file. Reads are mostly cache-first: a stored key
 * such as DEVICE_ID, SIM_CUR_LOC, SIM_SUB_CTR, SYNC_PHONE_NUMBER or USED_PHONE_NUMBER wins over a
 * live reading, and the live value serves as the getString default or is written back. The
 * operator-based country lookups all end in resolveCountryCode, which takes an operator code plus
 * an uppercased ISO code and operator name. readLine1PhoneNumber, getSimSerialNumber and
 * getDeviceId check phone permissions before touching TelephonyManager, and fall back to "" or a
 * random UUID when permission is denied.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.UUID;

import network.NetworkState;

/**
 * Holds only static methods; being abstract, it cannot be instantiated directly, and callers use
 * it purely through the class name.
 */
public abstract class DeviceInfo {

    /**
     * Returns the stored USED_PHONE_NUMBER, or the line-1 number when nothing has been saved. The
     * fallback is read from TelephonyManager on every call, even when a stored value exists,
     * because Java evaluates the default argument before getString runs. The fallback is never
     * written back; only saveUsedPhoneNumber stores this key.
     */
    public static String resolveUsedPhoneNumber(Context context, TelephonyManager tManager) {
        SharedPreferences pref = context.getSharedPreferences("COMMON", context.MODE_PRIVATE);
        return pref.getString("USED_PHONE_NUMBER", readLine1PhoneNumber(context));
    }

    /**
     * Returns "" instead of calling getLine1Number when permission is missing, since that call
     * throws a SecurityException without it. API 30 and later need READ_PHONE_NUMBERS as well as
     * READ_PHONE_STATE, while older versions check only READ_PHONE_STATE.
     */
    public static String readLine1PhoneNumber(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 30 && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String phoneNumber = "";
        // getLine1Number is queried twice, once as a null guard and once for the value. A null
        // result leaves phoneNumber as "", so callers never receive null from this method.
        if (tManager.getLine1Number() != null)
            phoneNumber = tManager.getLine1Number();
        return phoneNumber;
    }

    /**
     * Compares the current SIM identity from getSimSerialNumber with the stored one. On API 29 and
     * later (above P) it uses the separate key SIM_SERIAL_NUMBER_29, because getSimSerialNumber
     * returns the SIM operator code there instead of the serial. The two kinds of value are
     * therefore never compared with each other, even after an OS upgrade.
     */
    public static boolean isSimSerialChanged(Context context) {
        SharedPreferences pref = context.getSharedPreferences("COMMON", context.MODE_PRIVATE);
        String savedSerial = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            savedSerial = pref.getString("SIM_SERIAL_NUMBER_29", "");
        } else {

            savedSerial = pref.getString("SIM_SERIAL_NUMBER", "");
        }
        String curSerial = getSimSerialNumber(context);

        // First run: nothing is stored yet, so the current value is recorded and false is
        // returned. If the current value is itself "" (for example, READ_PHONE_STATE is denied),
        // the stored value stays empty. Every later call then lands here again and returns false
        // until a non-empty value is saved.
        if (TextUtils.isEmpty(savedSerial)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                pref.edit().putString("SIM_SERIAL_NUMBER_29", curSerial).commit();

            } else {

                pref.edit().putString("SIM_SERIAL_NUMBER", curSerial).commit();
            }
            return false;
        }

        // Plain string comparison. Example: stored "45005" and current "45008" gives true, and
        // identical strings give false. A current "" against a stored non-empty value also counts
        // as a change.
        return !savedSerial.equals(curSerial);
    }

    /**
     * Writes SYNC_PHONE_NUMBER, which resolveSyncPhoneNumber then prefers over the line-1 number.
     * A null editor means a fresh editor on "COMMON". A supplied editor is committed here too, so
     * anything the caller already staged on it is written in the same commit. commit() is
     * synchronous and returns only after the write is done.
     */
    public static void saveSyncPhoneNumber(SharedPreferences.Editor editor, Context context, String phoneNumber) {

        if (editor == null) editor = context.getSharedPreferences("COMMON", context.MODE_PRIVATE).edit();

        editor.putString("SYNC_PHONE_NUMBER", phoneNumber);
        editor.commit();
    }

    /**
     * Stores USED_COUNTRY_CODE, the only source getUsedCountryCode reads. Null-editor handling and
     * the synchronous commit work as in saveSyncPhoneNumber.
     */
    public static void saveUsedCountryCode(SharedPreferences.Editor editor, Context context, String countryCode) {

        if (editor == null) editor = context.getSharedPreferences("COMMON", context.MODE_PRIVATE).edit();

        editor.putString("USED_COUNTRY_CODE", countryCode);
        editor.commit();
    }

    /**
     * Stores USED_PHONE_NUMBER, which resolveUsedPhoneNumber and getUsedPhoneNumber return from
     * then on instead of the line-1 number. Editor handling works as in saveSyncPhoneNumber.
     */
    public static void saveUsedPhoneNumber(SharedPreferences.Editor editor, Context context, String phoneNumber) {

        if (editor == null) editor = context.getSharedPreferences("COMMON", context.MODE_PRIVATE).edit();

        editor.putString("USED_PHONE_NUMBER", phoneNumber);
        editor.commit();
    }


    /**
     * Overwrites the stored SIM identity with the current value, under the same version-dependent
     * key that isSimSerialChanged reads. After a detected change, calling this makes later checks
     * compare against the new SIM. Without READ_PHONE_STATE the stored value becomes "", which
     * puts isSimSerialChanged back on its first-run path.
     */
    public static void saveSimSerialNumber(Context context) {
        SharedPreferences pref = context.getSharedPreferences("COMMON", context.MODE_PRIVATE);

        String simSerial = getSimSerialNumber(context);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            pref.edit().putString("SIM_SERIAL_NUMBER_29", simSerial).commit();

        } else {

            pref.edit().putString("SIM_SERIAL_NUMBER", simSerial).commit();
        }
    }

    /**
     * Starts from "1.0.0" and replaces it with the manifest versionName of this app's own package.
     * Any exception from the package lookup is swallowed, and the default is returned.
     */
    public static String getAppVersionName(Context context) {
        String versionCode = "1.0.0";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionName;

        } catch (Exception e) {
        }

        return versionCode;
    }


    /**
     * Produces an identifier that stays stable across calls. Once DEVICE_ID is stored it is
     * returned at once, without checking permissions or touching TelephonyManager again, so the
     * first successful call fixes the value for later calls.
     */
    public static String getDeviceId(Context context) {

        SharedPreferences pref = context.getSharedPreferences("COMMON", context.MODE_PRIVATE);
        String androidDeviceId = pref.getString("DEVICE_ID", "");
        if (TextUtils.isEmpty(androidDeviceId)) {
            // Without READ_PHONE_STATE a random UUID is generated and saved right away. That UUID
            // remains the ID even if the permission is granted later, because the cache check
            // above is hit first.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                androidDeviceId = UUID.randomUUID().toString();
                pref.edit().putString("DEVICE_ID", androidDeviceId).commit();
                return androidDeviceId;
            }

            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // API 29 and later read Settings.Secure.ANDROID_ID. Older versions use
            // TelephonyManager.getDeviceId, and a null result becomes "".
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                androidDeviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                if (tManager.getDeviceId() != null) {
                    androidDeviceId = tManager.getDeviceId();
                } else {
                    androidDeviceId = "";
                }
            }

            // An empty result from either source is replaced by a random UUID. The stored value is
            // therefore never empty, and the cache check at the top will not regenerate it on the
            // next call.
            if (TextUtils.isEmpty(androidDeviceId)) {
                androidDeviceId = UUID.randomUUID().toString();
            }

            pref.edit().putString("DEVICE_ID", androidDeviceId).commit();
        }

        return androidDeviceId;
    }

    /**
     * Returns only the language part of the configuration's primary locale, for example "en" or
     * "ja"; the region is ignored.
     */
    public static String getLocaleLanguage(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return language;
    }

    /**
     * A null or empty Build.MODEL becomes "", so callers can concatenate or send it without a null
     * check.
     */
    public static String getDeviceModel() {
        String str = android.os.Build.MODEL;
        if (TextUtils.isEmpty(str)) {
            str = "";
        }

        return str;
    }

    /**
     * Maps the device language onto one of four fixed locale tags. Any language other than ja, zh
     * or en falls to "ko_KR"; for example, "fr" gives "ko_KR". Only the language is examined, so
     * every Chinese locale yields "zh_Hant" whatever its region or script.
     */
    public static String getLocaleCountryCode(Context context) {
        String language = getLocaleLanguage(context);
        String locale = "ko_KR";
        switch (language) {
            case "ja":
                locale = "ja_JP";
                break;
            case "zh":
                locale = "zh_Hant";
                break;
            case "en":
                locale = "en_US";
                break;
            default:
                locale = "ko_KR";
                break;
        }
        // Logs the input language and chosen tag at info level on each call.
        Log.i("asdf", "device language : " + language + "::" + locale);
        return locale;
    }

    /**
     * Prefers the network-derived country, which is cached in SIM_CUR_LOC. It falls back to the
     * SIM-derived country (SIM_SUB_CTR or a live SIM lookup) only when that result is empty.
     */
    public static String getCountryCode(Context context) {

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String countryCode = getCachedNetworkCountry(context, tManager);
        if (!TextUtils.isEmpty(countryCode)) return countryCode;

        countryCode = getSimCountryCode(context);
        return countryCode;
    }


    /**
     * When the live network country resolves to a non-empty code, it is saved to SIM_CUR_LOC and
     * returned. Otherwise a previously saved SIM_CUR_LOC wins, and a recomputation from tManager
     * is only the default for when nothing was ever saved. Example: after resolving "KR" once, a
     * later call with no registered network still returns "KR". The live lookup in
     * getNetworkCountry fetches its own TelephonyManager, so the tManager argument only feeds the
     * fallback branch.
     */
    public static String getCachedNetworkCountry(Context context, TelephonyManager tManager) {
        if (tManager == null) {
            tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        String networkCountry = getNetworkCountry(context);
        SharedPreferences pref = context.getSharedPreferences("COMMON", context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(networkCountry)) {
            pref.edit().putString("SIM_CUR_LOC", networkCountry).commit();
            return networkCountry;

        } else {
            String networkOperator = tManager.getNetworkOperator();
            String networkCountryIso = tManager.getNetworkCountryIso();
            String COUNTRY_ISO = networkCountryIso == null ? "" : networkCountryIso.toUpperCase();
            String operatorName = tManager.getNetworkOperatorName();
            String NAME = operatorName == null ? "" : operatorName.toUpperCase();

            String countryCode = resolveCountryCode(networkOperator, COUNTRY_ISO, NAME);

            // The cached value takes precedence over the countryCode just computed. The computed
            // one is returned only when SIM_CUR_LOC is absent.
            countryCode = pref.getString("SIM_CUR_LOC", countryCode);
            return countryCode;

        }
    }

    /**
     * Fetches a TelephonyManager and returns the registered network's operator code, or "" when
     * none is reported.
     */
    public static String getNetworkOperator2(Context context) {
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return resolveNetworkOperator(context, tManager);
    }

    /**
     * Accepts a null tManager and obtains one from the context. A null operator string becomes "",
     * so callers can test for emptiness without a null check.
     */
    public static String resolveNetworkOperator(Context context, TelephonyManager tManager) {

        if (tManager == null) tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String networkOperator = tManager.getNetworkOperator();
        return networkOperator == null ? "" : networkOperator;
    }


    /**
     * Turns the connection state into a fixed code string. A connected Wi-Fi network is checked
     * first and wins. Otherwise an LTE subtype on the active network gives "NT0003", any other
     * connected mobile network gives "NT0002", and every remaining case gives "NT0001". Any
     * exception yields "NT0000".
     */
    public static String getNetworkType(Context context) {

        try {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Runs before the Wi-Fi test. getActiveNetworkInfo returns null when no network is
            // active, so in that case the NullPointerException here sends control to the catch,
            // and the result is "NT0000" instead of any branch value.
            int networkType = cm.getActiveNetworkInfo().getSubtype();

            if (wifi != null && wifi.isAvailable() && wifi.isConnected()) {
                return "NT0001";

            } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                return "NT0003";

            } else if (mobile != null && mobile.isAvailable() && mobile.isConnected()) {
                return "NT0002";

            } else {
                return "NT0001";
            }

        } catch (Exception e) {

        }

        return "NT0000";
    }

    /**
     * Returns the user-visible release string from Build.VERSION.RELEASE, not the numeric API
     * level that the SDK_INT checks in this class use.
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Resolves the country of the currently registered network with a freshly fetched
     * TelephonyManager. It neither reads nor writes preferences; getCachedNetworkCountry layers
     * the SIM_CUR_LOC cache on top of this.
     */
    public static String getNetworkCountry(Context context) {

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return resolveNetworkCountry(context, tManager);
    }

    public static String resolveNetworkCountry(Context context, TelephonyManager tManager) {

        if (tManager == null) tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String networkOperator = tManager.getNetworkOperator();
        String networkCountryIso = tManager.getNetworkCountryIso();
        // A null ISO code or operator name becomes "", and non-null ones are uppercased. This lets
        // resolveCountryCode match operator names such as "LG U+" exactly and return its ISO
        // fallback in uppercase.
        String COUNTRY_ISO = networkCountryIso == null ? "" : networkCountryIso.toUpperCase();
        String operatorName = tManager.getNetworkOperatorName();
        String NAME = operatorName == null ? "" : operatorName.toUpperCase();

        String countryCode = resolveCountryCode(networkOperator, COUNTRY_ISO, NAME);
        return countryCode;
    }


    /**
     * Returns "" without READ_PHONE_STATE. On API 29 and later the value is the SIM operator code
     * from resolveSimOperator, not TelephonyManager.getSimSerialNumber. Older versions read the
     * SIM serial. A null from either path is normalised to "", which isSimSerialChanged and
     * saveSimSerialNumber rely on for their string handling.
     */
    public static String getSimSerialNumber(Context context) {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String simSerial = "";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            simSerial = resolveSimOperator(context, tManager);

        } else {

            simSerial = tManager.getSimSerialNumber();
        }
        if (simSerial == null) simSerial = "";
        return simSerial;
    }

    /**
     * Uses the same SIM inputs and lookup as getCachedSimCountry, but always computes live and
     * never reads or writes SIM_SUB_CTR.
     */
    public static String getSimLocation(Context context) {

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String simOperator = tManager.getSimOperator();
        String simCountryIso = tManager.getSimCountryIso();
        String COUNTRY_ISO = simCountryIso == null ? "" : simCountryIso.toUpperCase();
        String simOperatorName = tManager.getSimOperatorName();
        String NAME = simOperatorName == null ? "" : simOperatorName.toUpperCase();

        String countryCode = resolveCountryCode(simOperator, COUNTRY_ISO, NAME);
        return countryCode;
    }


    /**
     * Returns "1" when NetworkState reports an active connection and "2" when it does not. It
     * keeps the default "3" if constructing or querying NetworkState throws.
     */
    public static String getNetworkMode(Context context) {

        String modeType = "3";

        try {

            NetworkState networkInfo = new NetworkState(context);
            if (networkInfo.isActive()) {
                modeType = "1";
            } else {

                modeType = "2";
            }
        } catch (Exception e) {
        }


        return modeType;
    }


    // Maps the MCC (first three digits of the operator code) to a country code
    public static String resolveCountryCode(String operator, String country_iso, String operatorName) {
        String countryCode = "";
        // Only an operator code longer than three characters is split into an MCC. A code of
        // exactly three characters, or an empty or null one, goes to the ISO-only branch at the
        // bottom. Example: "45005" gives mcc "450", which the chain below maps to "KR".
        if (!TextUtils.isEmpty(operator) && operator.length() > 3) {

            String mcc = operator.substring(0, 3);

            // Tested before the MCC chain, and only inside this branch. An operator named exactly
            // "LGU+", "LG U+" or "LGT" yields "KR" whatever its MCC. The comparison is
            // case-sensitive, so callers in this class pass the name uppercased.
            if (operatorName != null && (operatorName.equals("LGU+") || operatorName.equals("LG U+") || operatorName.equals("LGT"))) {
                return "KR";
            }

            // The chain is tested top to bottom and the first equal MCC decides the result.
            // Several MCCs can map to one country, for example "440" and "441" both give "JP", and
            // "310" through "316" all give "US".
            if (mcc.equals("412")) {
                countryCode = "AF";
            } else if (mcc.equals("276")) {
                countryCode = "AL";
            } else if (mcc.equals("603")) {
                countryCode = "DZ";
            } else if (mcc.equals("544")) {
                countryCode = "AS";
            } else if (mcc.equals("213")) {
                countryCode = "AD";
            } else if (mcc.equals("631")) {
                countryCode = "AO";
            } else if (mcc.equals("365")) {
                countryCode = "AI";
            } else if (mcc.equals("344")) {
                countryCode = "AG";
            } else if (mcc.equals("722")) {
                countryCode = "AR";
            } else if (mcc.equals("283")) {
                countryCode = "AM";
            } else if (mcc.equals("363")) {
                countryCode = "AW";
            } else if (mcc.equals("505")) {
                countryCode = "AU";
            } else if (mcc.equals("232")) {
                countryCode = "AT";
            } else if (mcc.equals("400")) {
                countryCode = "AZ";
            } else if (mcc.equals("364")) {
                countryCode = "BS";
            } else if (mcc.equals("426")) {
                countryCode = "BH";
            } else if (mcc.equals("470")) {
                countryCode = "BD";
            } else if (mcc.equals("342")) {
                countryCode = "BB";
            } else if (mcc.equals("257")) {
                countryCode = "BY";
            } else if (mcc.equals("206")) {
                countryCode = "BE";
            } else if (mcc.equals("702")) {
                countryCode = "BZ";
            } else if (mcc.equals("616")) {
                countryCode = "BJ";
            } else if (mcc.equals("350")) {
                countryCode = "BM";
            } else if (mcc.equals("402")) {
                countryCode = "BT";
            } else if (mcc.equals("736")) {
                countryCode = "BO";
            } else if (mcc.equals("218")) {
                countryCode = "BA";
            } else if (mcc.equals("652")) {
                countryCode = "BW";
            } else if (mcc.equals("724")) {
                countryCode = "BR";
            } else if (mcc.equals("348")) {
                countryCode = "VG";
            } else if (mcc.equals("528")) {
                countryCode = "BN";
            } else if (mcc.equals("284")) {
                countryCode = "BG";
            } else if (mcc.equals("613")) {
                countryCode = "BF";
            } else if (mcc.equals("642")) {
                countryCode = "BI";
            } else if (mcc.equals("456")) {
                countryCode = "KH";
            } else if (mcc.equals("624")) {
                countryCode = "CM";
            } else if (mcc.equals("302")) {
                countryCode = "CA";
            } else if (mcc.equals("625")) {
                countryCode = "CV";
            } else if (mcc.equals("346")) {
                countryCode = "KY";
            } else if (mcc.equals("623")) {
                countryCode = "CF";
            } else if (mcc.equals("622")) {
                countryCode = "TD";
            } else if (mcc.equals("730")) {
                countryCode = "CL";
            } else if (mcc.equals("460")) {
                countryCode = "CN";
            } else if (mcc.equals("461")) {
                countryCode = "CN";
            } else if (mcc.equals("732")) {
                countryCode = "CO";
            } else if (mcc.equals("654")) {
                countryCode = "KM";
            } else if (mcc.equals("629")) {
                countryCode = "CG";
            } else if (mcc.equals("548")) {
                countryCode = "CK";
            } else if (mcc.equals("712")) {
                countryCode = "CR";
            } else if (mcc.equals("612")) {
                countryCode = "CI";
            } else if (mcc.equals("219")) {
                countryCode = "HR";
            } else if (mcc.equals("368")) {
                countryCode = "CU";
            } else if (mcc.equals("362")) {
                countryCode = "CW";
            } else if (mcc.equals("280")) {
                countryCode = "CY";
            } else if (mcc.equals("230")) {
                countryCode = "CZ";
            } else if (mcc.equals("630")) {
                countryCode = "CD";
            } else if (mcc.equals("238")) {
                countryCode = "DK";
            } else if (mcc.equals("638")) {
                countryCode = "DJ";
            } else if (mcc.equals("366")) {
                countryCode = "DM";
            } else if (mcc.equals("370")) {
                countryCode = "DO";
            } else if (mcc.equals("514")) {
                countryCode = "TL";
            } else if (mcc.equals("740")) {
                countryCode = "EC";
            } else if (mcc.equals("602")) {
                countryCode = "EG";
            } else if (mcc.equals("706")) {
                countryCode = "SV";
            } else if (mcc.equals("627")) {
                countryCode = "GQ";
            } else if (mcc.equals("657")) {
                countryCode = "ER";
            } else if (mcc.equals("248")) {
                countryCode = "EE";
            } else if (mcc.equals("636")) {
                countryCode = "ET";
            } else if (mcc.equals("750")) {
                countryCode = "FK";
            } else if (mcc.equals("288")) {
                countryCode = "FO";
            } else if (mcc.equals("542")) {
                countryCode = "FJ";
            } else if (mcc.equals("244")) {
                countryCode = "FI";
            } else if (mcc.equals("208")) {
                countryCode = "FR";
            } else if (mcc.equals("742")) {
                countryCode = "GF";
            } else if (mcc.equals("547")) {
                countryCode = "PF";
            } else if (mcc.equals("628")) {
                countryCode = "GA";
            } else if (mcc.equals("607")) {
                countryCode = "GM";
            } else if (mcc.equals("282")) {
                countryCode = "GE";
            } else if (mcc.equals("262")) {
                countryCode = "DE";
            } else if (mcc.equals("620")) {
                countryCode = "GH";
            } else if (mcc.equals("266")) {
                countryCode = "GI";
            } else if (mcc.equals("202")) {
                countryCode = "GR";
            } else if (mcc.equals("290")) {
                countryCode = "GL";
            } else if (mcc.equals("352")) {
                countryCode = "GD";
            } else if (mcc.equals("340")) {
                countryCode = "GP";
            } else if (mcc.equals("535")) {
                countryCode = "GU";
            } else if (mcc.equals("704")) {
                countryCode = "GT";
            } else if (mcc.equals("611")) {
                countryCode = "GN";
            } else if (mcc.equals("632")) {
                countryCode = "GW";
            } else if (mcc.equals("738")) {
                countryCode = "GY";
            } else if (mcc.equals("372")) {
                countryCode = "HT";
            } else if (mcc.equals("708")) {
                countryCode = "HN";
            } else if (mcc.equals("454")) {
                countryCode = "HK";
            } else if (mcc.equals("216")) {
                countryCode = "HU";
            } else if (mcc.equals("274")) {
                countryCode = "IS";
            } else if (mcc.equals("404")) {
                countryCode = "IN";
            } else if (mcc.equals("405")) {
                countryCode = "IN";
            } else if (mcc.equals("406")) {
                countryCode = "IN";
            } else if (mcc.equals("510")) {
                countryCode = "ID";
            } else if (mcc.equals("432")) {
                countryCode = "IR";
            } else if (mcc.equals("418")) {
                countryCode = "IQ";
            } else if (mcc.equals("272")) {
                countryCode = "IE";
            } else if (mcc.equals("425")) {
                countryCode = "IL";
            } else if (mcc.equals("222")) {
                countryCode = "IT";
            } else if (mcc.equals("338")) {
                countryCode = "JM";
            } else if (mcc.equals("441")) {
                countryCode = "JP";
            } else if (mcc.equals("440")) {
                countryCode = "JP";
            } else if (mcc.equals("416")) {
                countryCode = "JO";
            } else if (mcc.equals("401")) {
                countryCode = "KZ";
            } else if (mcc.equals("639")) {
                countryCode = "KE";
            } else if (mcc.equals("545")) {
                countryCode = "KI";
            } else if (mcc.equals("467")) {
                countryCode = "KP";
            } else if (mcc.equals("450")) {
                countryCode = "KR";
            } else if (mcc.equals("419")) {
                countryCode = "KW";
            } else if (mcc.equals("437")) {
                countryCode = "KG";
            } else if (mcc.equals("457")) {
                countryCode = "LA";
            } else if (mcc.equals("247")) {
                countryCode = "LV";
            } else if (mcc.equals("415")) {
                countryCode = "LB";
            } else if (mcc.equals("651")) {
                countryCode = "LS";
            } else if (mcc.equals("618")) {
                countryCode = "LR";
            } else if (mcc.equals("606")) {
                countryCode = "LY";
            } else if (mcc.equals("295")) {
                countryCode = "LI";
            } else if (mcc.equals("246")) {
                countryCode = "LT";
            } else if (mcc.equals("270")) {
                countryCode = "LU";
            } else if (mcc.equals("455")) {
                countryCode = "MO";
            } else if (mcc.equals("294")) {
                countryCode = "MK";
            } else if (mcc.equals("646")) {
                countryCode = "MG";
            } else if (mcc.equals("650")) {
                countryCode = "MW";
            } else if (mcc.equals("502")) {
                countryCode = "MY";
            } else if (mcc.equals("472")) {
                countryCode = "MV";
            } else if (mcc.equals("610")) {
                countryCode = "ML";
            } else if (mcc.equals("278")) {
                countryCode = "MT";
            } else if (mcc.equals("551")) {
                countryCode = "MH";
            } else if (mcc.equals("340")) {
                countryCode = "MQ";
            } else if (mcc.equals("609")) {
                countryCode = "MR";
            } else if (mcc.equals("617")) {
                countryCode = "MU";
            } else if (mcc.equals("334")) {
                countryCode = "MX";
            } else if (mcc.equals("550")) {
                countryCode = "FM";
            } else if (mcc.equals("259")) {
                countryCode = "MD";
            } else if (mcc.equals("212")) {
                countryCode = "MC";
            } else if (mcc.equals("428")) {
                countryCode = "MN";
            } else if (mcc.equals("297")) {
                countryCode = "ME";
            } else if (mcc.equals("354")) {
                countryCode = "MS";
            } else if (mcc.equals("604")) {
                countryCode = "MA";
            } else if (mcc.equals("643")) {
                countryCode = "MZ";
            } else if (mcc.equals("414")) {
                countryCode = "MM";
            } else if (mcc.equals("649")) {
                countryCode = "NA";
            } else if (mcc.equals("536")) {
                countryCode = "NR";
            } else if (mcc.equals("429")) {
                countryCode = "NP";
            } else if (mcc.equals("204")) {
                countryCode = "NL";
            } else if (mcc.equals("546")) {
                countryCode = "NC";
            } else if (mcc.equals("530")) {
                countryCode = "NZ";
            } else if (mcc.equals("710")) {
                countryCode = "NI";
            } else if (mcc.equals("614")) {
                countryCode = "NE";
            } else if (mcc.equals("621")) {
                countryCode = "NG";
            } else if (mcc.equals("555")) {
                countryCode = "NU";
            } else if (mcc.equals("534")) {
                countryCode = "MP";
            } else if (mcc.equals("242")) {
                countryCode = "NO";
            } else if (mcc.equals("422")) {
                countryCode = "OM";
            } else if (mcc.equals("410")) {
                countryCode = "PK";
            } else if (mcc.equals("552")) {
                countryCode = "PW";
            } else if (mcc.equals("425")) {
                countryCode = "PS";
            } else if (mcc.equals("714")) {
                countryCode = "PA";
            } else if (mcc.equals("537")) {
                countryCode = "PG";
            } else if (mcc.equals("744")) {
                countryCode = "PY";
            } else if (mcc.equals("716")) {
                countryCode = "PE";
            } else if (mcc.equals("515")) {
                countryCode = "PH";
            } else if (mcc.equals("260")) {
                countryCode = "PL";
            } else if (mcc.equals("268")) {
                countryCode = "PT";
            } else if (mcc.equals("330")) {
                countryCode = "PR";
            } else if (mcc.equals("427")) {
                countryCode = "QA";
            } else if (mcc.equals("647")) {
                countryCode = "RE";
            } else if (mcc.equals("226")) {
                countryCode = "RO";
            } else if (mcc.equals("250")) {
                countryCode = "RU";
            } else if (mcc.equals("635")) {
                countryCode = "RW";
            } else if (mcc.equals("356")) {
                countryCode = "KN";
            } else if (mcc.equals("358")) {
                countryCode = "LC";
            } else if (mcc.equals("308")) {
                countryCode = "PM";
            } else if (mcc.equals("360")) {
                countryCode = "VC";
            } else if (mcc.equals("549")) {
                countryCode = "WS";
            } else if (mcc.equals("292")) {
                countryCode = "SM";
            } else if (mcc.equals("626")) {
                countryCode = "ST";
            } else if (mcc.equals("420")) {
                countryCode = "SA";
            } else if (mcc.equals("608")) {
                countryCode = "SN";
            } else if (mcc.equals("220")) {
                countryCode = "RS";
            } else if (mcc.equals("633")) {
                countryCode = "SC";
            } else if (mcc.equals("619")) {
                countryCode = "SL";
            } else if (mcc.equals("525")) {
                countryCode = "SG";
            } else if (mcc.equals("231")) {
                countryCode = "SK";
            } else if (mcc.equals("293")) {
                countryCode = "SI";
            } else if (mcc.equals("540")) {
                countryCode = "SB";
            } else if (mcc.equals("637")) {
                countryCode = "SO";
            } else if (mcc.equals("655")) {
                countryCode = "ZA";
            } else if (mcc.equals("214")) {
                countryCode = "ES";
            } else if (mcc.equals("413")) {
                countryCode = "LK";
            } else if (mcc.equals("634")) {
                countryCode = "SD";
            } else if (mcc.equals("746")) {
                countryCode = "SR";
            } else if (mcc.equals("653")) {
                countryCode = "SZ";
            } else if (mcc.equals("240")) {
                countryCode = "SE";
            } else if (mcc.equals("228")) {
                countryCode = "CH";
            } else if (mcc.equals("417")) {
                countryCode = "SY";
            } else if (mcc.equals("466")) {
                countryCode = "TW";
            } else if (mcc.equals("436")) {
                countryCode = "TJ";
            } else if (mcc.equals("640")) {
                countryCode = "TZ";
            } else if (mcc.equals("520")) {
                countryCode = "TH";
            } else if (mcc.equals("615")) {
                countryCode = "TG";
            } else if (mcc.equals("539")) {
                countryCode = "TO";
            } else if (mcc.equals("374")) {
                countryCode = "TT";
            } else if (mcc.equals("605")) {
                countryCode = "TN";
            } else if (mcc.equals("286")) {
                countryCode = "TR";
            } else if (mcc.equals("438")) {
                countryCode = "TM";
            } else if (mcc.equals("376")) {
                countryCode = "TC";
            } else if (mcc.equals("641")) {
                countryCode = "UG";
            } else if (mcc.equals("255")) {
                countryCode = "UA";
            } else if (mcc.equals("424")) {
                countryCode = "AE";
            } else if (mcc.equals("430")) {
                countryCode = "AE";
            } else if (mcc.equals("431")) {
                countryCode = "AE";
            } else if (mcc.equals("235")) {
                countryCode = "GB";
            } else if (mcc.equals("234")) {
                countryCode = "GB";
            } else if (mcc.equals("310")) {
                countryCode = "US";
            } else if (mcc.equals("311")) {
                countryCode = "US";
            } else if (mcc.equals("312")) {
                countryCode = "US";
            } else if (mcc.equals("313")) {
                countryCode = "US";
            } else if (mcc.equals("314")) {
                countryCode = "US";
            } else if (mcc.equals("315")) {
                countryCode = "US";
            } else if (mcc.equals("316")) {
                countryCode = "US";
            } else if (mcc.equals("332")) {
                countryCode = "VI";
            } else if (mcc.equals("748")) {
                countryCode = "UY";
            } else if (mcc.equals("434")) {
                countryCode = "UZ";
            } else if (mcc.equals("541")) {
                countryCode = "VU";
            } else if (mcc.equals("225")) {
                countryCode = "VA";
            } else if (mcc.equals("734")) {
                countryCode = "VE";
            } else if (mcc.equals("452")) {
                countryCode = "VN";
            } else if (mcc.equals("543")) {
                countryCode = "WF";
            } else if (mcc.equals("421")) {
                countryCode = "YE";
            } else if (mcc.equals("645")) {
                countryCode = "ZM";
            } else if (mcc.equals("648")) {
                countryCode = "ZW";
            } else {

                // The MCC matched nothing, so the ISO code is used instead, cut to its first two
                // characters when longer. Example: mcc "999" with ISO "KR" gives "KR". A null ISO
                // would be returned as null, though every caller here passes "" rather than null.
                if (country_iso != null && country_iso.length() > 2) {
                    countryCode = country_iso.substring(0, 2);
                } else {
                    countryCode = country_iso;
                }
            }

        } else {

            // No usable operator code, so the ISO code is returned unchanged: an empty or null ISO
            // gives "". Unlike the unknown-MCC branch, no two-character truncation is applied
            // here.
            if (TextUtils.isEmpty(country_iso)) {
                countryCode = "";
            } else {
                countryCode = country_iso;
            }
        }

        return countryCode;
    }

    /**
     * Fetches a TelephonyManager and delegates to getCachedSimCountry, so a stored SIM_SUB_CTR
     * takes precedence over the live SIM reading.
     */
    public static String getSimCountryCode(Context context) {

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return getCachedSimCountry(context, tManager);
    }


    /**
     * Returns the stored SIM_SUB_CTR when present. Otherwise it returns the country resolved from
     * getSimOperator, getSimCountryIso and getSimOperatorName.
     */
    public static String getCachedSimCountry(Context context, TelephonyManager tManager) {

        if (tManager == null) {
            tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        SharedPreferences pref = context.getSharedPreferences("COMMON", context.MODE_PRIVATE);

        String simOperator = tManager.getSimOperator();
        String simCountryIso = tManager.getSimCountryIso();
        String COUNTRY_ISO = simCountryIso == null ? "" : simCountryIso.toUpperCase();
        String simOperatorName = tManager.getSimOperatorName();
        String NAME = simOperatorName == null ? "" : simOperatorName.toUpperCase();

        // The SIM lookup runs on every call, even when the stored value is returned, because it is
        // the getString default. Its result is never saved.
        String savedCt = pref.getString("SIM_SUB_CTR", resolveCountryCode(simOperator, COUNTRY_ISO, NAME));
        return savedCt;
    }

    /**
     * Fetches a TelephonyManager and returns the SIM operator code, or "" when absent.
     * getSimSerialNumber uses this same path on API 29 and later.
     */
    public static String getSimOperator2(Context context) {
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return resolveSimOperator(context, tManager);
    }

    /**
     * Accepts a null tManager and obtains one from the context. A null operator string becomes "",
     * so callers never see null.
     */
    public static String resolveSimOperator(Context context, TelephonyManager tManager) {

        if (tManager == null) tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = tManager.getSimOperator();
        return simOperator == null ? "" : simOperator;
    }


    /**
     * Delegates to resolveSyncPhoneNumber with a freshly fetched TelephonyManager.
     */
    public static String getSyncPhoneNumber(Context context) {

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return resolveSyncPhoneNumber(context, tManager);
    }

    /**
     * A stored SYNC_PHONE_NUMBER wins. Otherwise the line-1 number, or "" without permission, is
     * passed through DurationFormatter.toSyncFormat as the default. That default is computed on every
     * call.
     */
    public static String resolveSyncPhoneNumber(Context context, TelephonyManager tManager) {

        SharedPreferences pref = context.getSharedPreferences("COMMON", context.MODE_PRIVATE);
        String phone = pref.getString("SYNC_PHONE_NUMBER", DurationFormatter.toSyncFormat(readLine1PhoneNumber(context)));
        return phone;
    }


    /**
     * Returns only what saveUsedCountryCode stored, or "" when nothing was saved. Unlike
     * getCountryCode, it never consults the telephony services.
     */
    public static String getUsedCountryCode(Context context) {

        SharedPreferences pref = context.getSharedPreferences("COMMON", context.MODE_PRIVATE);
        String countryCode = pref.getString("USED_COUNTRY_CODE", "");
        return countryCode;
    }

    /**
     * Delegates to resolveUsedPhoneNumber with a freshly fetched TelephonyManager, so a saved
     * USED_PHONE_NUMBER still takes precedence over the line-1 number.
     */
    public static String getUsedPhoneNumber(Context context) {

        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return resolveUsedPhoneNumber(context, tManager);
    }
}
