package app.api;

import android.content.Context;

/**
 * The backend's URLs, all under ApiParams.serverUrl() but the push token's (ApiParams.pushUrl()).
 * ApiParams.ApiUrls is the same set under the name most screens use.
 */
public class ApiUrls {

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
