package app.api;

import android.content.Context;
import android.net.Uri;

import app.device.DeviceInfo;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The backend's host and the form fields of each request. Every request carries the app code, the
 * session id, the app version and the language code; the builders add their own fields after them.
 */
public class ApiParams {

    /** The backend every URL is under: the system property "dosirac.server", read on each request, else the app's host. */
    public static String serverUrl() {
        return System.getProperty("dosirac.server", "http://app1.host.example:8802/dosiraktalkasd");
    }

    /** The web pages of the number change and the payment: the system property "dosirac.service", else the app's host. */
    public static String serviceUrl() {
        return System.getProperty("dosirac.service", "http://app.example:8802/service");
    }

    /** The push server the token changes go to: the system property "dosirac.push", else the push host. */
    public static String pushUrl() {
        return System.getProperty("dosirac.push", "https://app1.push-server.example:8444/dosiraktalkasd");
    }

    /** The key the JSON tasks hold; none is known, so it is empty. */
    public static byte[] encodedBytes = new byte[0];

    /** The backend's URLs, all under serverUrl() but the push token's (pushUrl()). */
    public static class ApiUrls {

        static String url(String path) {
            return ApiParams.serverUrl() + path;
        }

        public static String integrityVerifyUrl() { return url("/integrity/verify"); }
        public static String integrityUploadUrl() { return url("/integrity/upload"); }

        public static String faqUrl(Context context) {
            return url("/view/faq?" + ApiParams.buildLanguageQueryString(context));
        }

        public static String noticeUrl(Context context) {
            return url("/view/notice?" + ApiParams.buildLanguageQueryString(context));
        }

        public static String termsUrl() { return url("/view/terms"); }
        public static String privacyUrl() { return url("/view/privacy"); }

        public static String loginUrl() { return url("/auth/login"); }
        public static String signupUrl() { return url("/auth/signup"); }
        public static String passwordReissueUrl() { return url("/auth/password/reissue"); }
        public static String passwordConfirmUrl() { return url("/auth/password/confirm"); }
        public static String passwordChangeUrl() { return url("/auth/password/change"); }
        public static String withdrawUrl() { return url("/auth/withdraw"); }
        public static String withdrawByIdUrl() { return url("/auth/withdraw/id"); }

        public static String userArsRequestUrl() { return url("/auth/ars/request"); }
        public static String userArsResponseUrl() { return url("/auth/ars/response"); }
        public static String userKcpAuthUrl() { return url("/auth/kcp"); }
        public static String sessionArsRequestUrl() { return url("/session/ars/request"); }
        public static String sessionArsResponseUrl() { return url("/session/ars/response"); }
        public static String sessionKcpAuthUrl() { return url("/session/kcp"); }
        public static String idSearchArsRequestUrl() { return url("/auth/findid/request"); }
        public static String idSearchArsResponseUrl() { return url("/auth/findid/response"); }

        public static String couponRegisterUrl() { return url("/coupon/register"); }
        public static String autoCouponRegisterUrl() { return url("/coupon/auto"); }
        public static String inquiryUrl() { return url("/inquiry"); }
        public static String settlementHistoryUrl() { return url("/history/settlement"); }
        public static String useHistoryUrl() { return url("/history/use"); }
        public static String paymentPayloadUrl() { return url("/payment/payload"); }
        public static String paymentReceiptUrl() { return url("/payment/receipt"); }

        public static String outboundCallUrl() { return url("/call/outbound"); }
        public static String inboundAccountRequestUrl() { return url("/call/inbound/account"); }
        public static String inboundAccountRegisterUrl() { return url("/call/inbound/register"); }
        public static String inboundCallEndUrl() { return url("/call/inbound/end"); }

        public static String pushTokenChangeUrl() { return ApiParams.pushUrl() + "/change/pushtoken"; }
        public static String serverCheckUrl() { return url("/check/version"); }
        public static String sessionCheckUrl() { return url("/check/session"); }
        public static String rateUrl() { return url("/check/rate"); }
    }

    private static Map<String, String> base(Context context) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("appCd", "ACT0004");
        map.put("sessionId", SettingsStore.getSessionId(context));
        map.put("appVersion", DeviceInfo.getAppVersionName(context));
        map.put("languageCd", SettingsStore.getLanguage(context));
        return map;
    }

    /** base plus what the server keeps of the device: id, model, OS version, network mode and push tokens. */
    private static Map<String, String> device(Context context) {
        Map<String, String> map = base(context);
        map.put("deviceId", DeviceInfo.getDeviceId(context));
        map.put("deviceModel", DeviceInfo.getDeviceModel());
        map.put("osVersion", DeviceInfo.getOsVersion());
        map.put("rooting", DeviceInfo.getNetworkMode(context));
        map.put("pushToken", SettingsStore.getPushToken(context));
        map.put("miPushToken", SettingsStore.getMiPushToken(context));
        return map;
    }

    private static Map<String, String> put(Map<String, String> map, String... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    public static Map<String, String> buildSessionOnlyParams(Context context) {
        return base(context);
    }

    public static Map<String, String> buildLoginParams(Context context, String userId, String password) {
        return put(device(context), "userId", userId, "password", password);
    }

    public static Map<String, String> buildUserCredentialParams(Context context, String userId, String password) {
        return put(base(context), "userId", userId, "password", password);
    }

    public static Map<String, String> buildUserIdParams(Context context, String userId) {
        return put(base(context), "userId", userId);
    }

    public static Map<String, String> buildPasswordChangeParams(Context context, String userId, String password, String newPassword) {
        return put(base(context), "userId", userId, "password", password, "newPassword", newPassword);
    }

    public static Map<String, String> buildRegistrationParams(Context context, String nationalId, String phoneId) {
        return put(device(context), "nationalId", nationalId, "phoneId", phoneId);
    }

    public static Map<String, String> buildRegistrationWithAuthParams(Context context, String nationalId, String phoneId, String authenNumber) {
        return put(device(context), "nationalId", nationalId, "phoneId", phoneId, "authenNumber", authenNumber);
    }

    /** dbKey: the KCP certificate result key from smartcert_end.jsp. */
    public static Map<String, String> buildAuthKeyParams(Context context, String dbKey) {
        return put(device(context), "dbKey", dbKey);
    }

    public static Map<String, String> buildCouponParams(Context context, String couponCd) {
        return put(base(context), "couponCd", couponCd);
    }

    public static Map<String, String> buildInquiryParams(Context context, String title, String contents) {
        return put(base(context), "title", title, "contents", contents);
    }

    /** lastIndex: null for the first page, then the lastIndex of the previous reply. */
    public static Map<String, String> buildLastIndexParams(Context context, String lastIndex) {
        return put(base(context), "lastIndex", lastIndex);
    }

    /** searchMonth: "yyyyMM". */
    public static Map<String, String> buildHistoryParams(Context context, String lastIndex, String searchMonth) {
        return put(base(context), "lastIndex", lastIndex, "searchMonth", searchMonth);
    }

    /** outboundType: SELECT_OUTBOUND_NUMBER, the caller number shown (0 own SIM, 1 IP number, 2 default). */
    public static Map<String, String> buildCallRequestParams(Context context, String phoneId, String nationalId, String nationalUniqueId, String outboundType) {
        return put(base(context), "phoneId", phoneId, "nationalId", nationalId, "nationalUniqueId", nationalUniqueId, "outboundType", outboundType);
    }

    /** callId and callerUniqueId: the push's CI and CS. */
    public static Map<String, String> buildCallStartParams(Context context, String callId, String callerUniqueId) {
        return put(base(context), "callId", callId, "callerUniqueId", callerUniqueId);
    }

    public static Map<String, String> buildWebrtcParams(Context context, String callId, String callerUniqueId, String webrtcId) {
        return put(buildCallStartParams(context, callId, callerUniqueId), "webrtcId", webrtcId);
    }

    /** endCode: "0" ended, "1" rejected, "2" busy, "3" failed or superseded. */
    public static Map<String, String> buildCallEndParams(Context context, String callId, String callerUniqueId, String endCode) {
        return put(buildCallStartParams(context, callId, callerUniqueId), "endCode", endCode);
    }

    public static Map<String, String> buildPushTokenParams(Context context) {
        return device(context);
    }

    public static Map<String, String> buildVersionParams(Context context) {
        return device(context);
    }

    public static Map<String, String> buildDeviceStatusParams(Context context) {
        return put(device(context), "simSerial", DeviceInfo.getSimSerialNumber(context));
    }

    /** Form body of the terms page: the language only. */
    public static String buildLanguageQueryString(Context context) {
        return "languageCd=" + Uri.encode(SettingsStore.getLanguage(context));
    }

    /** Form body of the privacy page: the common fields. */
    public static String buildQueryString(Context context) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : base(context).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }

    /** Round trip to host in milliseconds, as text; "" when the host cannot be reached. */
    public static String resolveHost(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            long start = System.nanoTime();
            if (address.isReachable(2000)) {
                return String.valueOf((System.nanoTime() - start) / 1000000L);
            }
        } catch (Exception e) {
        }
        return "";
    }
}
