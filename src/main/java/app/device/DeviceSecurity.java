/*
 * Gathers device integrity signals and reports the public IP address in hashed form. isCompromised
 * combines four local checks: known file paths, build tags, a shell lookup and running service
 * names. requestIpAddress queries one IP echo endpoint on a worker thread and posts the result to
 * the main thread. If the first endpoint gives nothing it falls back to a second one, and it
 * hashes the address with SHA-256 before handing it to the caller. getAppSignatureHash digests the
 * signing certificate together with the app version, and isAllowedIp checks a hashed address
 * against a fixed list.
 */
package app.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public abstract class DeviceSecurity {
    /**
     * Returns true if any of the four checks fires; the Boolean result is never null.
     */
    public static Boolean isCompromised(Context context) {
        // every check runs, none is short-circuited
        boolean suBinary = hasSuBinary();
        boolean testKeys = hasTestKeys();
        boolean suRunnable = canRunSu();
        boolean fridaRunning = isFridaRunning(context);
        return suBinary ||
                testKeys ||
                suRunnable ||
                fridaRunning;
    }

    private static boolean hasSuBinary() {
        String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/system/bin/busybox",
                "/system/xbin/busybox",
                "/data/local/tegrak",
                "/system/app/tegrak.apk",
                "/data/local/tegrak.apk",
                "/system/APP/SuperUser.apk",
                "/data/data/com.noshufou.android.su"
        };

        // Stops at the first path that exists; a path the app cannot see counts as absent.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }

        return false;
    }

    private static boolean hasTestKeys() {
        String tags = Build.TAGS;
        // Build.TAGS may be null, and that counts as no test keys.
        return tags != null && tags.contains("test-keys");
    }

    private static boolean canRunSu() {
        try {
            // Any line printed by the lookup counts as su being present. If the lookup binary is
            // missing or exec fails, the catch reports false.
            Process process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            return in.readLine() != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static Boolean isFridaRunning(Context context) {
        boolean found = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 300 running services; a null list means nothing is found.
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(300);
        if (runningServices != null) {
            for (ActivityManager.RunningServiceInfo r : runningServices) {
                // Matches a lower-case substring of each service's process name and stops at the
                // first hit.
                if (r.process.toLowerCase().contains("fridaserver")) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    public interface ResultCallback {
        void onResult(String value);
    }

    /**
     * The callback runs on the main thread, and only when context is an Activity. It then receives
     * the SHA-256 hex of the address, or an empty string when both endpoints returned nothing.
     */
    public static void requestIpAddress(Context context,
                                        ResultCallback callback) {
        fetchIpifyInBackground(context, ip -> notifyResultOrFallback(callback, context, ip));
    }

    public static String getAppSignatureHash(Context context, String algorithm) {
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo;
            // From Android P on, the signing-certificate flag and SigningInfo are used; earlier
            // releases use the older signatures field. Both checks test the same level, so
            // packageInfo always carries the field read below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            } else {
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            }

            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            } else {
                signatures = packageInfo.signatures;
            }
            if (signatures.length == 0) {
                return "";
            }

            // Only the first signer is hashed. The hex text has two lower-case digits per byte, so
            // SHA-256 gives 64 characters.
            byte[] signature = signatures[0].toByteArray();
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] hash = digest.digest(signature);
            StringBuilder hashHex = new StringBuilder();
            for (byte b : hash) {
                hashHex.append(String.format("%02x", b));
            }

            String versionName = packageInfo.versionName;
            if (versionName == null) {
                versionName = "";
            }

            String versionCode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = String.valueOf(packageInfo.getLongVersionCode());
            } else {
                versionCode = String.valueOf(packageInfo.versionCode);
            }
            // The certificate hash is joined with versionName and versionCode and hashed again, so
            // the result changes with each release. For example, the certificate hex followed by
            // 1.0 and 5 is digested as one string.
            String finalString = hashHex.toString() + versionName + versionCode;
            MessageDigest finalDigest = MessageDigest.getInstance(algorithm);
            byte[] finalHash = finalDigest.digest(finalString.getBytes());
            StringBuilder finalHashHex = new StringBuilder();
            for (byte b : finalHash) {
                finalHashHex.append(String.format("%02x", b));
            }

            return finalHashHex.toString();
        } catch (Exception ignored) {
            return "";
        }
    }

    public static void fetchIpifyInBackground(Context context,
                                              ResultCallback callback) {
        // Each call starts a new thread so the network read stays off the main thread.
        new Thread(() -> fetchIpify(context, callback)).start();
    }

    public static void fetchSeeIpInBackground(Context context,
                                              ResultCallback callback) {
        new Thread(() -> fetchSeeIp(context, callback)).start();
    }

    public static boolean isAllowedIp(String ip) {
        // The list holds hashes, so ip must be the SHA-256 hex form that requestIpAddress
        // delivers; a raw address does not match.
        List<String> allowed = Arrays.asList(sha256Hex("203.0.113.4"));
        return allowed.contains(ip);
    }

    // INTERNALS
    private static void notifyResult(ResultCallback callback, String ip) {
        // A null or empty address, as left by a failed fetch, is passed on as an empty string
        // rather than hashed.
        if (ip == null || ip.isEmpty()) {
            callback.onResult("");
        } else {
            callback.onResult(sha256Hex(ip));
        }
    }

    private static void notifyResultOrFallback(ResultCallback callback,
                                               Context context,
                                               String ip) {
        // An empty first result triggers the second endpoint, and its outcome goes through
        // notifyResult.
        if (ip == null || ip.isEmpty()) {
            fetchSeeIpInBackground(context, value -> notifyResult(callback, value));
        } else {
            callback.onResult(sha256Hex(ip));
        }
    }

    private static void postIpifyResult(Context context, ResultCallback callback, String ip) {
        // Results for a non-Activity context are dropped, so in that case the callback is never
        // called.
        if (context instanceof Activity) {
            callback.onResult(ip);
        }
    }

    private static void fetchIpify(Context context, ResultCallback callback) {
        String ip = "";
        try {
            URL url = new URL("https://api64.ipify.org?format=text");
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
            // Keeps only the first line of the response. On failure ip stays empty, and an empty
            // response leaves it null.
            ip = reader.readLine();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String finalIp = ip;
        // Posting to the main looper makes the callback run on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> postIpifyResult(context, callback, finalIp));
    }

    private static void postSeeIpResult(Context context, ResultCallback callback, String ip) {
        if (context instanceof Activity) {
            callback.onResult(ip);
        }
    }

    private static void fetchSeeIp(Context context, ResultCallback callback) {
        String ip = "";
        try {
            URL url = new URL("https://api.seeip.org");
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
            ip = reader.readLine();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String finalIp = ip;
        new Handler(Looper.getMainLooper()).post(() -> postSeeIpResult(context, callback, finalIp));
    }

    public static String sha256Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Hashes the platform-default bytes of input; a null input throws. Null is returned
            // only when SHA-256 is unavailable.
            byte[] hash = md.digest(input.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
