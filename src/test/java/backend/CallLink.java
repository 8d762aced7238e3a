package backend;

import android.content.Context;

import app.api.ApiParams;

/** What the call tests look up at the backend replacement; SipServer.link joins the two servers. */
public final class CallLink {
    /** The account of the inbound call with this push call id (CI). */
    public static BackendServer.SipAccount inbound(String callId) {
        BackendServer backend = BackendServer.get();
        synchronized (backend) {
            for (BackendServer.SipAccount a : backend.sipAccounts.values()) {
                if (a.inbound && a.callId.equals(callId)) {
                    return a;
                }
            }
        }
        return null;
    }

    /** A member with this phone and the given credit (an amount coupon), signed in on context. */
    public static void member(Context context, String dial, String phone, double credit) {
        Tasks.register(context, dial, phone);
        BackendServer.get().createCoupon("CALLTESTCREDIT01", "CUT0002", "Credit", credit, 30, false);
        Tasks.form(ApiParams.ApiUrls.couponRegisterUrl(), ApiParams.buildCouponParams(context, "CALLTESTCREDIT01"));
    }
}
