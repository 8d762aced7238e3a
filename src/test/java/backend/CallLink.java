package backend;

import android.content.Context;

import app.api.ApiParams;

import java.util.HashSet;
import java.util.Set;

import sip.SipServer;

/**
 * The call tests' link between the two replacements, run from their looper pumps: the SIP server
 * learns each call account the backend hands out, and an inbound account the app has confirmed
 * (inboundAccountRegisterUrl) gets its INVITE from the caller.
 */
public final class CallLink {
    private final SipServer sip;
    private final Set<String> invited = new HashSet<>();

    public CallLink(SipServer sip) {
        this.sip = sip;
    }

    public void sync() {
        BackendServer backend = BackendServer.get();
        synchronized (backend) {
            for (BackendServer.SipAccount a : backend.sipAccounts.values()) {
                sip.addUser(a.user, a.password);
                if (a.inbound && "registered".equals(a.state) && !invited.contains(a.user)
                        && sip.invite(a.user, a.caller.substring(a.caller.indexOf('@') + 1), "caller")) {
                    invited.add(a.user);
                }
            }
        }
    }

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
