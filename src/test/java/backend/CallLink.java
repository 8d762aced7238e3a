package backend;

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

    /** The account of the outbound call with this WebRTC id. */
    public static BackendServer.SipAccount outbound(String webrtcId) {
        BackendServer backend = BackendServer.get();
        synchronized (backend) {
            return backend.sipAccounts.get(webrtcId);
        }
    }
}
