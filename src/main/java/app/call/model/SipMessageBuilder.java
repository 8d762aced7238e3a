/*
 * Builds SIP requests and responses as plain strings for a WebSocket transport. Each builder uses
 * the sip:/WS header forms, or the sips:/WSS forms when the secure flag set by setSession is
 * exactly "Y". The instance holds the dialog state between calls: two call IDs, local and remote
 * tags, the stored Via branch, one shared CSeq counter, and the header blocks captured by
 * buildTrying. setSession must run before any builder, because every builder reads account data
 * through the session. buildInitialRegister creates the registration call ID, the call ID and the
 * From tag that later REGISTER and call messages reuse. The responses to an incoming call echo
 * text saved by buildTrying, so buildTrying has to come first for each such request.
 */
package app.call.model;

import android.text.TextUtils;

import java.util.UUID;

import org.zoolu.tools.Random;

/**
 * Most headers exist as a pair of format strings, one for WS and one for WSS, and every builder
 * picks one of the pair by testing secure. Header lines end with a bare "\n". Request bodies
 * follow a single empty line.
 */
public class SipMessageBuilder {
    /**
     * Fills in the method and then the target user@host, with an optional ":port". This gives
     * lines such as "BYE sip:200@d:5061;transport=WS SIP/2.0".
     */
    private final String wsRequestLineFormat = "%s sip:%s;transport=WS SIP/2.0\n";
    private final String wssRequestLineFormat = "%s sips:%s;transport=WSS SIP/2.0\n";
    /**
     * The host part is fixed, and the only argument is the branch. The rport parameter without a
     * value asks the next hop to record the source port it saw.
     */
    private final String wsViaFormat = "Via: SIP/2.0/WS df7jal23ls0d.invalid;branch=%s;rport\n";
    private final String wssViaFormat = "Via: SIP/2.0/WSS df7jal23ls0d.invalid;branch=%s;rport\n";
    /**
     * Takes the display name, the user@host URI and the tag, in that order.
     */
    private final String wsFromFormat = "From: \"%s\"<sip:%s>;tag=%s\n";
    private final String wssFromFormat = "From: \"%s\"<sips:%s>;tag=%s\n";
    /**
     * Has no tag, so it is used on requests that open a dialog (INVITE) or that stay outside one
     * (REGISTER).
     */
    private final String wsToFormat = "To: \"%s\"<sip:%s>\n";
    private final String wssToFormat = "To: \"%s\"<sips:%s>\n";
    /**
     * Carries neither a display name nor a tag. Only buildCancel uses it.
     */
    private final String wsToUriOnlyFormat = "To: <sip:%s>\n";
    private final String wssToUriOnlyFormat = "To: <sips:%s>\n";
    /**
     * Used inside a dialog. The tag argument is whichever of localTag or remoteTag the caller
     * places on the To side.
     */
    private final String wsToTagFormat = "To: \"%s\"<sip:%s>;tag=%s\n";
    private final String wssToTagFormat = "To: \"%s\"<sips:%s>;tag=%s\n";
    /**
     * Both placeholders take the account's local user: the first as the display name, the second
     * as the user part at the fixed host.
     */
    private final String wsContactFormat = "Contact: \"%s\"<sip:%s@df7jal23ls0d.invalid;transport=ws>\n";
    private final String wssContactFormat = "Contact: \"%s\"<sips:%s@df7jal23ls0d.invalid;transport=wss>\n";
    /**
     * Only the REGISTER builders use it. The %d takes the configured expiry, or the literal 0 for
     * the unregister builders.
     */
    private final String wsContactExpiresFormat = "Contact: \"%s\"<sip:%s@df7jal23ls0d.invalid;transport=ws>;expires=%d;\n";
    private final String wssContactExpiresFormat = "Contact: \"%s\"<sips:%s@df7jal23ls0d.invalid;transport=wss>;expires=%d;\n";
    private final String callIdFormat = "Call-ID: %s\n";
    /**
     * Takes the sequence number first and the method name second, for example "CSeq: 4 BYE".
     */
    private final String cseqFormat = "CSeq: %d %s\n";
    private final String contentLengthFormat = "Content-Length: %d\n";
    /**
     * A fixed hop limit of 70, sent on every request this class builds.
     */
    private final String maxForwardsHeader = "Max-Forwards: 70\n";
    private final String userAgentFormat = "User-Agent: %s\n";
    private final String organizationFormat = "Organization: %s\n";
    /**
     * Sent with the SDP bodies of buildInvite and buildAcceptWithSdp.
     */
    private final String sdpContentTypeHeader = "Content-Type: application/sdp\n";
    /**
     * Sent with the INFO bodies of buildInfo and buildInfoIncoming.
     */
    private final String dtmfContentTypeHeader = "Content-Type: application/dtmf\n";
    /**
     * Stays null until setSession, and reset sets it back to null. Every builder except
     * buildMethodNotAllowed dereferences it without a check, so a builder called while it is null
     * throws NullPointerException.
     */
    private SipProvider session = null;
    /**
     * registerFromTag and registerCallId identify the registration dialog, and callId identifies
     * the call dialog. secure holds "N" until setSession. The four header blocks and toDisplayName
     * stay null until buildTrying stores them. Appending a null String to a StringBuffer writes
     * the text "null".
     */
    private String registerFromTag = "", registerCallId = "", callId = "", branch, localTag, remoteTag, userAgent, secure = "N", organization, recordRouteHeaders = null, toHeaderBase = null, contactHeaders = null, extraHeaders = null, toDisplayName = null;
    /**
     * One counter serves REGISTER, INVITE, BYE and INFO. Each of those pre-increments it, so the
     * first request after construction or reset carries CSeq 1. buildCancel reads the counter
     * without changing it, and buildAck takes its number from the caller.
     */
    private int cseqCounter = 0;

    /**
     * Leaves both tags and the branch null until setTags, setBranch or buildInvite assigns them.
     * The session has to be supplied later through setSession.
     */
    public SipMessageBuilder(String organization, String userAgent) {
        this.localTag = null;
        this.remoteTag = null;
        this.branch = null;
        this.organization = organization;
        this.userAgent = userAgent;
    }

    /**
     * Prepends z9hG4bK, the standard SIP prefix for branch IDs, to Random.nextNumString(5). INFO,
     * ACK and every REGISTER call it for a fresh Via branch per request. buildInvite stores its
     * result as the dialog branch.
     */
    private String newBranch() {
        return "z9hG4bK" + Random.nextNumString(5);
    }

    /**
     * Uses the same prefix as newBranch, with 8 passed to Random.nextNumString. In this class its
     * results serve as tags: localTag in buildInvite and registerFromTag in buildInitialRegister.
     * Because it is static, callers can use it without an instance.
     */
    public static String newBranchId() {
        return "z9hG4bK" + Random.nextNumString(8);
    }

    /**
     * The stored branch goes into the Via of buildBye, buildCancel and buildByeToRemote, and into
     * the built Via of each response that echoes saved headers. buildInvite overwrites it.
     */
    public void setBranch(String branch) {
        this.branch = branch;
    }

    /**
     * Sets the value that the next pre-incrementing builder raises before use. For example,
     * setCseq(4) followed by buildBye gives "CSeq: 5 BYE", while setCseq(4) followed by
     * buildCancel gives "CSeq: 4 CANCEL".
     */
    public void setCseq(int cseq) {
        this.cseqCounter = cseq;
    }

    /**
     * buildOkResponse and buildBye return null unless both tags are non-null. The other builders
     * format a null tag as the text "null".
     */
    public void setTags(String localTag, String remoteTag) {
        this.localTag = localTag;
        this.remoteTag = remoteTag;
    }

    /**
     * Only the exact value "Y" selects the sips scheme. For example, toSipsUri("u@h") returns
     * "sips:u@h" when secure is "Y", and "sip:u@h" for "N", "y" or any other value.
     */
    public String toSipsUri(String uri) {
        if (this.secure.equals("Y")) {
            return String.format("sips:%s", uri);
        }
        return String.format("sip:%s", uri);
    }

    /**
     * TextUtils.isEmpty covers both null and "", so the flag never becomes null. That keeps every
     * later secure.equals call from throwing.
     */
    public void setSession(SipProvider session, String secure) {
        this.session = session;
        // Only an exact "Y" changes the output of the builders. Any other non-empty value, such as
        // "yes", is kept but still selects the WS forms.
        this.secure = TextUtils.isEmpty(secure) ? "N" : secure;
    }

    /**
     * Builds a 200 OK for a request received within a call. The From header carries remoteTag and
     * the To header carries localTag, and viaBranch is supplied by the caller. No CSeq header is
     * added, and the text ends right after the User-Agent line.
     */
    public String buildOkResponse(String recordRoutes, String viaBranch) {
        String currentLocalTag = this.localTag;
        // Returns null before touching the session when either tag is missing. A caller can
        // therefore hold a builder without a session and still get null here rather than an
        // exception, as long as a tag is unset.
        if (currentLocalTag == null || this.remoteTag == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("SIP/2.0 200 OK\n");
        // Both URIs use the account domain, so with remote user "200", local user "100" and domain
        // "d", the results are toUser "200@d" and fromUser "100@d".
        String toUser = String.format("%s@%s", this.session.getAccountConfig().getRemoteUser(), this.session.getAccountConfig().getDomain());
        String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getDomain());
        if (this.secure.equals("Y")) {
            sb.append(String.format(this.callIdFormat, this.callId));
            // Appended verbatim, so the caller has to give complete header lines that each end in
            // "\n". An empty string adds nothing.
            sb.append(recordRoutes);
            sb.append(String.format(this.wssFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.remoteTag));
            sb.append(String.format(this.wssToTagFormat, this.session.getAccountConfig().getRemoteUser(), toUser, this.localTag));
            sb.append(String.format(this.wssViaFormat, viaBranch));
            // Has the same effect as contentLengthFormat with 0, since this response carries no
            // body.
            sb.append(String.format("Content-Length: %d\n", 0));
            sb.append(String.format(this.userAgentFormat, this.userAgent));
        } else {
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(recordRoutes);
            sb.append(String.format(this.wsFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.remoteTag));
            sb.append(String.format(this.wsToTagFormat, this.session.getAccountConfig().getRemoteUser(), toUser, this.localTag));
            sb.append(String.format(this.wsViaFormat, viaBranch));
            sb.append(String.format("Content-Length: %d\n", 0));
            sb.append(String.format(this.userAgentFormat, this.userAgent));
        }
        return sb.toString();
    }

    /**
     * Builds a BYE for a call that this side started. The From header carries localTag and the To
     * header carries remoteTag. The CSeq counter is raised first, so after an INVITE sent as CSeq
     * 3 the BYE goes out as CSeq 4.
     */
    public String buildBye() {
        String currentLocalTag = this.localTag;
        // Without both tags the dialog cannot be named, so null is returned and the counter is
        // left unchanged.
        if (currentLocalTag == null || this.remoteTag == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        String toUser = String.format("%s@%s", this.session.getAccountConfig().getRemoteUser(), this.session.getAccountConfig().getDomain());
        String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getDomain());
        if (this.secure.equals("Y")) {
            // The request URI adds the configured port after the host. With toUser "200@d" and
            // port 5061, the line reads "BYE sips:200@d:5061;transport=WSS SIP/2.0".
            sb.append(String.format(this.wssRequestLineFormat, "BYE", toUser + ":" + this.session.getAccountConfig().getPort()));
            // Reuses the stored branch, which is the branch buildInvite generated unless setBranch
            // replaced it.
            sb.append(String.format(this.wssViaFormat, this.branch));
            sb.append(String.format(this.wssFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.localTag));
            sb.append(String.format(this.wssToTagFormat, this.session.getAccountConfig().getRemoteUser(), toUser, this.remoteTag));
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "BYE"));
            sb.append(String.format("Content-Length: %d\n", 0));
            sb.append(this.maxForwardsHeader);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
        } else {
            sb.append(String.format(this.wsRequestLineFormat, "BYE", toUser + ":" + this.session.getAccountConfig().getPort()));
            sb.append(String.format(this.wsViaFormat, this.branch));
            sb.append(String.format(this.wsFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.localTag));
            sb.append(String.format(this.wsToTagFormat, this.session.getAccountConfig().getRemoteUser(), toUser, this.remoteTag));
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "BYE"));
            sb.append(String.format("Content-Length: %d\n", 0));
            sb.append(this.maxForwardsHeader);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
        }
        return sb.toString();
    }

    /**
     * Builds a CANCEL with no tag check. Under SIP a CANCEL must repeat the request URI, the Via
     * branch, the Call-ID and the CSeq number of the INVITE it cancels. This builder takes the
     * same request target as buildInvite together with the stored branch and callId.
     */
    public String buildCancel() {
        StringBuffer sb = new StringBuffer();
        String toUser = String.format("%s@%s", this.session.getAccountConfig().getRemoteUser(), this.session.getAccountConfig().getDomain());
        String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getDomain());
        if (this.secure.equals("Y")) {
            sb.append(String.format(this.wssRequestLineFormat, "CANCEL", toUser));
            sb.append(String.format(this.wssViaFormat, this.branch));
            sb.append(String.format(this.wssFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.localTag));
            // The To header carries no tag, matching the To header sent in buildInvite.
            sb.append(String.format(this.wssToUriOnlyFormat, toUser));
            sb.append(String.format(this.callIdFormat, this.callId));
            // The counter is not incremented. Right after buildInvite it still holds the INVITE's
            // number, so both carry the same value.
            sb.append(String.format(this.cseqFormat, this.cseqCounter, "CANCEL"));
            sb.append(String.format("Content-Length: %d\n", 0));
            sb.append(this.maxForwardsHeader);
        } else {
            sb.append(String.format(this.wsRequestLineFormat, "CANCEL", toUser));
            sb.append(String.format(this.wsViaFormat, this.branch));
            sb.append(String.format(this.wsFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.localTag));
            sb.append(String.format(this.wsToUriOnlyFormat, toUser));
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(String.format(this.cseqFormat, this.cseqCounter, "CANCEL"));
            // Passing an Object[] directly as the varargs argument formats exactly like the secure
            // branch and yields "Content-Length: 0".
            Object[] objArr = new Object[1];
            objArr[0] = Integer.valueOf(0);
            sb.append(String.format("Content-Length: %d\n", objArr));
            sb.append(this.maxForwardsHeader);
        }
        return sb.toString();
    }

    /**
     * Sends bodyToSend as an application/dtmf INFO on a call this side started: localTag goes in
     * From and remoteTag in To. A null body throws NullPointerException at length().
     */
    public String buildInfo(String bodyToSend) {
        StringBuffer sb = new StringBuffer();
        String method = "INFO";
        String toUser = String.format("%s@%s", this.session.getAccountConfig().getRemoteUser(), this.session.getAccountConfig().getDomain());
        String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getDomain());
        if (this.secure.equals("Y")) {
            sb.append(String.format(this.wssRequestLineFormat, method, toUser));
            // Every INFO gets a new branch from newBranch, and the stored branch is not touched.
            // BYE and CANCEL therefore still use the INVITE's branch.
            sb.append(String.format(this.wssViaFormat, newBranch()));
            sb.append(String.format(this.wssFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.localTag));
            sb.append(String.format(this.wssToTagFormat, this.session.getAccountConfig().getRemoteUser(), toUser, this.remoteTag));
            sb.append(String.format(this.callIdFormat, this.callId));
            // Pre-increments the shared counter, so each INFO moves the sequence forward for later
            // BYE and INFO messages on the same call.
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "INFO"));
            // Length is taken from String.length(). An empty body gives "Content-Length: 0", and
            // the message then ends with the empty separator line.
            sb.append(String.format(this.contentLengthFormat, bodyToSend.length()));
            sb.append(this.dtmfContentTypeHeader);
            sb.append(this.maxForwardsHeader);
            // The empty line ends the header section, and everything after it is the body.
            sb.append("\n");
            sb.append(bodyToSend);
        } else {
            sb.append(String.format(this.wsRequestLineFormat, method, toUser));
            sb.append(String.format(this.wsViaFormat, newBranch()));
            sb.append(String.format(this.wsFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.localTag));
            sb.append(String.format(this.wsToTagFormat, this.session.getAccountConfig().getRemoteUser(), toUser, this.remoteTag));
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "INFO"));
            sb.append(String.format(this.contentLengthFormat, bodyToSend.length()));
            sb.append(this.dtmfContentTypeHeader);
            sb.append(this.maxForwardsHeader);
            sb.append("\n");
            sb.append(bodyToSend);
        }
        return sb.toString();
    }

    /**
     * Builds a 200 OK in reply to a request on an incoming call. After Call-ID come recordRoutes,
     * then the Record-Route block saved by buildTrying, then the saved To header rebuilt with
     * remoteTag. For the same state and argument it produces text identical to buildOkForRequest.
     */
    public String buildOkWithHeaders(String recordRoutes) {
        StringBuffer sb = new StringBuffer();
        sb.append("SIP/2.0 200 OK\n");
        if (this.secure.equals("Y")) {
            sb.append(String.format(this.callIdFormat, this.callId));
            // recordRoutes from the caller is followed by the saved recordRouteHeaders, so both
            // blocks appear, in that order.
            sb.append(recordRoutes);
            sb.append(this.recordRouteHeaders);
            // trim removes the saved header's trailing newline before the tag is added. For
            // example, "To: <sip:x@d>\n" with remoteTag T becomes "To: <sip:x@d>;tag=T\n". If
            // buildTrying has not run, toHeaderBase is null and trim throws NullPointerException.
            sb.append(this.toHeaderBase.trim() + ";tag=" + this.remoteTag + "\n");
            // Unlike the request Via, this one names the account domain and port, and it repeats
            // the port as the rport value. With domain d, port 443 and branch b, it reads "Via:
            // SIP/2.0/WSS d:443;rport=443;branch=b".
            sb.append(String.format("Via: SIP/2.0/WSS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), this.branch) + "\n");
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(String.format(this.userAgentFormat, this.userAgent));
        } else {
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(recordRoutes);
            sb.append(this.recordRouteHeaders);
            sb.append(this.toHeaderBase.trim() + ";tag=" + this.remoteTag + "\n");
            sb.append(String.format("Via: SIP/2.0/WS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), this.branch) + "\n");
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(String.format(this.userAgentFormat, this.userAgent));
        }
        return sb.toString();
    }

    /**
     * Builds a BYE that ends a call received from the other side. The From header carries
     * remoteTag, the To header carries localTag and the To display name comes from toDisplayName.
     * The request URI and the To URI both include the port, for example "200@d:5061".
     */
    public String buildByeToRemote() {
        StringBuffer sb = new StringBuffer();
        String toUser = String.format("%s@%s:%d", this.session.getAccountConfig().getRemoteUser(), this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort());
        // The From host is the fixed host used in Via and Contact rather than the account domain,
        // so it differs from the From header in buildBye.
        String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), "df7jal23ls0d.invalid");
        if (this.secure.equals("Y")) {
            sb.append(String.format(this.wssRequestLineFormat, "BYE", toUser));
            sb.append(String.format(this.wssViaFormat, this.branch));
            sb.append(String.format(this.wssFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.remoteTag));
            // toDisplayName is the toTag argument last given to buildTrying. If buildTrying has
            // not run, it is null and formats as "null".
            sb.append(String.format(this.wssToTagFormat, this.toDisplayName, toUser, this.localTag));
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "BYE"));
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(this.maxForwardsHeader);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
        } else {
            sb.append(String.format(this.wsRequestLineFormat, "BYE", toUser));
            sb.append(String.format(this.wsViaFormat, this.branch));
            sb.append(String.format(this.wsFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.remoteTag));
            sb.append(String.format(this.wsToTagFormat, this.toDisplayName, toUser, this.localTag));
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "BYE"));
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(this.maxForwardsHeader);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
        }
        return sb.toString();
    }

    /**
     * Produces the same 200 OK text as buildOkWithHeaders, built from the recordRoutes argument,
     * the blocks saved by buildTrying, remoteTag and the stored branch.
     */
    public String buildOkForRequest(String recordRoutes) {
        StringBuffer sb = new StringBuffer();
        sb.append("SIP/2.0 200 OK\n");
        if (this.secure.equals("Y")) {
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(recordRoutes);
            sb.append(this.recordRouteHeaders);
            sb.append(this.toHeaderBase.trim() + ";tag=" + this.remoteTag + "\n");
            sb.append(String.format("Via: SIP/2.0/WSS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), this.branch) + "\n");
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(String.format(this.userAgentFormat, this.userAgent));
        } else {
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(recordRoutes);
            sb.append(this.recordRouteHeaders);
            sb.append(this.toHeaderBase.trim() + ";tag=" + this.remoteTag + "\n");
            sb.append(String.format("Via: SIP/2.0/WS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), this.branch) + "\n");
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(String.format(this.userAgentFormat, this.userAgent));
        }
        return sb.toString();
    }

    /**
     * Builds a 487 reply for an INVITE that a CANCEL ended. The caller's inviteRequest text
     * follows Call-ID, and the blocks saved by buildTrying come after it.
     */
    public String buildRequestTerminated(String inviteRequest) {
        StringBuffer sb = new StringBuffer();
        sb.append("SIP/2.0 487 Request Terminated\n");
        if (this.secure.equals("Y")) {
            sb.append(String.format(this.callIdFormat, this.callId));
            // String.replace changes every occurrence, not just the first. For example, "CSeq: 2
            // CANCEL\n" becomes "CSeq: 2 INVITE\n", which ties the 487 to the INVITE transaction
            // rather than to the CANCEL.
            sb.append(inviteRequest.replace("CANCEL", "INVITE"));
            sb.append(this.recordRouteHeaders);
            sb.append(this.toHeaderBase.trim() + ";tag=" + this.remoteTag + "\n");
            sb.append(String.format("Via: SIP/2.0/WSS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), this.branch) + "\n");
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(String.format(this.userAgentFormat, this.userAgent));
        } else {
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(inviteRequest.replace("CANCEL", "INVITE"));
            sb.append(this.recordRouteHeaders);
            sb.append(this.toHeaderBase.trim() + ";tag=" + this.remoteTag + "\n");
            sb.append(String.format("Via: SIP/2.0/WS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), this.branch) + "\n");
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(String.format(this.userAgentFormat, this.userAgent));
        }
        return sb.toString();
    }

    /**
     * Does the same as buildInfo, but for a call received from the other side, so the tags are
     * swapped: remoteTag goes in From and localTag in To. It also pre-increments the shared
     * counter and uses a fresh branch.
     */
    public String buildInfoIncoming(String bodyToSend) {
        StringBuffer sb = new StringBuffer();
        String method = "INFO";
        String toUser = String.format("%s@%s", this.session.getAccountConfig().getRemoteUser(), this.session.getAccountConfig().getDomain());
        String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getDomain());
        if (this.secure.equals("Y")) {
            sb.append(String.format(this.wssRequestLineFormat, method, toUser));
            sb.append(String.format(this.wssViaFormat, newBranch()));
            sb.append(String.format(this.wssFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.remoteTag));
            sb.append(String.format(this.wssToTagFormat, this.session.getAccountConfig().getRemoteUser(), toUser, this.localTag));
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "INFO"));
            sb.append(String.format(this.contentLengthFormat, bodyToSend.length()));
            sb.append(this.dtmfContentTypeHeader);
            sb.append(this.maxForwardsHeader);
            sb.append("\n");
            sb.append(bodyToSend);
        } else {
            sb.append(String.format(this.wsRequestLineFormat, method, toUser));
            sb.append(String.format(this.wsViaFormat, newBranch()));
            sb.append(String.format(this.wsFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.remoteTag));
            sb.append(String.format(this.wsToTagFormat, this.session.getAccountConfig().getRemoteUser(), toUser, this.localTag));
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "INFO"));
            sb.append(String.format(this.contentLengthFormat, bodyToSend.length()));
            sb.append(this.dtmfContentTypeHeader);
            sb.append(this.maxForwardsHeader);
            sb.append("\n");
            sb.append(bodyToSend);
        }
        return sb.toString();
    }

    /**
     * Builds the 200 OK that answers an incoming INVITE with SDP. Via comes first, then the saved
     * Record-Route and To blocks, then this side's own Contact followed by the saved
     * contactHeaders and extraHeaders. After the content headers and Allow, an empty line precedes
     * sdpContent.
     */
    public String buildAcceptWithSdp(String sdpContent) {
        StringBuffer sb = new StringBuffer();
        sb.append("SIP/2.0 200 OK\n");
        if (this.secure.equals("Y")) {
            sb.append(String.format("Via: SIP/2.0/WSS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), this.branch) + "\n");
            sb.append(this.recordRouteHeaders);
            // The To header gets remoteTag, which is the same tag that buildRinging and
            // buildDecline put on their To headers.
            sb.append(this.toHeaderBase.trim() + ";tag=" + this.remoteTag + "\n");
            sb.append(String.format(this.wssContactFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser()));
            sb.append(this.contactHeaders);
            sb.append(this.extraHeaders);
            sb.append(this.sdpContentTypeHeader);
            // The value comes from String.length() of sdpContent. A null sdpContent throws
            // NullPointerException here, after the earlier headers have been appended.
            sb.append(String.format(this.contentLengthFormat, sdpContent.length()));
            // Lists the methods this side reports as accepted. buildRinging sends the same list.
            sb.append("Allow: ACK, BYE, CANCEL, INVITE, MESSAGE, NOTIFY, OPTIONS, PRACK, REFER, UPDATE\n");
            sb.append("\n");
            sb.append(sdpContent);
        } else {
            sb.append(String.format("Via: SIP/2.0/WS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), this.branch) + "\n");
            sb.append(this.recordRouteHeaders);
            sb.append(this.toHeaderBase.trim() + ";tag=" + this.remoteTag + "\n");
            sb.append(String.format(this.wsContactFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser()));
            sb.append(this.contactHeaders);
            sb.append(this.extraHeaders);
            sb.append(this.sdpContentTypeHeader);
            sb.append(String.format(this.contentLengthFormat, sdpContent.length()));
            sb.append("Allow: ACK, BYE, CANCEL, INVITE, MESSAGE, NOTIFY, OPTIONS, PRACK, REFER, UPDATE\n");
            sb.append("\n");
            sb.append(sdpContent);
        }
        return sb.toString();
    }

    /**
     * Builds a 603 reply to an incoming INVITE from the blocks saved by buildTrying. The
     * contactHeaders, extraHeaders, Content-Length and Reason lines after the if-else are shared
     * by both transports.
     */
    public String buildDecline() {
        StringBuffer sb = new StringBuffer();
        sb.append("SIP/2.0 603 Decline\n");
        if (this.secure.equals("Y")) {
            sb.append(String.format("Via: SIP/2.0/WSS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), this.branch) + "\n");
            sb.append(this.recordRouteHeaders);
            sb.append(this.toHeaderBase.trim() + ";tag=" + this.remoteTag + "\n");
        } else {
            sb.append(String.format("Via: SIP/2.0/WS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), this.branch) + "\n");
            sb.append(this.recordRouteHeaders);
            sb.append(this.toHeaderBase.trim() + ";tag=" + this.remoteTag + "\n");
        }
        sb.append(this.contactHeaders);
        sb.append(this.extraHeaders);
        sb.append(String.format(this.contentLengthFormat, 0));
        // Repeats the 603 status as a Reason header. No empty line follows it, so the text ends on
        // this header.
        sb.append("Reason: SIP; cause=603; text=\"Decline\"\n");
        return sb.toString();
    }

    /**
     * Builds the 180 reply to an incoming INVITE. This side's Contact comes before the saved
     * contact block, and the message ends with an empty line because it has no body.
     */
    public String buildRinging() {
        StringBuffer sb = new StringBuffer();
        sb.append("SIP/2.0 180 Ringing\n");
        if (this.secure.equals("Y")) {
            sb.append(String.format("Via: SIP/2.0/WSS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), this.branch) + "\n");
            sb.append(this.recordRouteHeaders);
            sb.append(this.toHeaderBase.trim() + ";tag=" + this.remoteTag + "\n");
            sb.append(String.format(this.wssContactFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser()));
            sb.append(this.contactHeaders);
            sb.append(this.extraHeaders);
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append("Allow: ACK, BYE, CANCEL, INVITE, MESSAGE, NOTIFY, OPTIONS, PRACK, REFER, UPDATE\n");
            sb.append("\n");
        } else {
            sb.append(String.format("Via: SIP/2.0/WS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), this.branch) + "\n");
            sb.append(this.recordRouteHeaders);
            sb.append(this.toHeaderBase.trim() + ";tag=" + this.remoteTag + "\n");
            sb.append(String.format(this.wsContactFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser()));
            sb.append(this.contactHeaders);
            sb.append(this.extraHeaders);
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append("Allow: ACK, BYE, CANCEL, INVITE, MESSAGE, NOTIFY, OPTIONS, PRACK, REFER, UPDATE\n");
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Must run first for each incoming request, because it saves recordRoutes, toHeader,
     * contactHeader and remaining into the fields that later responses read. toTag is saved as
     * toDisplayName for buildByeToRemote. Another call overwrites all five fields.
     */
    public String buildTrying(String recordRoutes, String toHeader, String contactHeader, String remaining, String toTag) {
        this.recordRouteHeaders = recordRoutes;
        this.toHeaderBase = toHeader;
        this.contactHeaders = contactHeader;
        this.extraHeaders = remaining;
        this.toDisplayName = toTag;
        StringBuffer sb = new StringBuffer();
        sb.append("SIP/2.0 100 Trying (sent from the Transaction Layer)\n");
        if (this.secure.equals("Y")) {
            sb.append(String.format("Via: SIP/2.0/WSS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), this.branch) + "\n");
            sb.append(this.recordRouteHeaders);
            // The saved To header goes out unchanged here. The later responses are what add
            // ";tag=" and remoteTag to it.
            sb.append(this.toHeaderBase);
            sb.append(this.contactHeaders);
            // Appends the remaining argument itself, which at this point is the same value just
            // saved in extraHeaders.
            sb.append(remaining);
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append("\n");
        } else {
            sb.append(String.format("Via: SIP/2.0/WS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), this.branch) + "\n");
            sb.append(this.recordRouteHeaders);
            sb.append(this.toHeaderBase);
            sb.append(this.contactHeaders);
            sb.append(remaining);
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Builds an ACK whose CSeq number comes from the caller, which SIP requires to match the
     * INVITE being acknowledged. The shared counter is left unchanged. A null remoteTagOverride
     * falls back to the stored remoteTag, and a fresh branch is generated because each ACK to a
     * 2xx is a new transaction.
     */
    public String buildAck(String remoteTagOverride, int cseqValue) {
        StringBuffer sb = new StringBuffer();
        String method = "ACK";
        String toUser = String.format("%s@%s", this.session.getAccountConfig().getRemoteUser(), this.session.getAccountConfig().getDomain());
        String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getDomain());
        if (this.secure.equals("Y")) {
            // Like BYE, the request URI adds the port, for example "ACK
            // sips:200@d:5061;transport=WSS SIP/2.0".
            sb.append(String.format(this.wssRequestLineFormat, method, toUser + ":" + this.session.getAccountConfig().getPort()));
            sb.append(String.format(this.wssViaFormat, newBranch()));
            sb.append(String.format(this.wssFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.localTag));
            // The override lets the caller acknowledge a response whose To tag has not yet been
            // stored through setTags.
            sb.append(String.format(this.wssToTagFormat, this.session.getAccountConfig().getRemoteUser(), toUser, remoteTagOverride == null ? this.remoteTag : remoteTagOverride));
            sb.append(String.format(this.wssContactFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser()));
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(String.format(this.cseqFormat, cseqValue, "ACK"));
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(this.maxForwardsHeader);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
        } else {
            sb.append(String.format(this.wsRequestLineFormat, method, toUser + ":" + this.session.getAccountConfig().getPort()));
            sb.append(String.format(this.wsViaFormat, newBranch()));
            sb.append(String.format(this.wsFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.localTag));
            sb.append(String.format(this.wsToTagFormat, this.session.getAccountConfig().getRemoteUser(), toUser, remoteTagOverride == null ? this.remoteTag : remoteTagOverride));
            sb.append(String.format(this.wsContactFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser()));
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(String.format(this.cseqFormat, cseqValue, "ACK"));
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(this.maxForwardsHeader);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
        }
        return sb.toString();
    }

    /**
     * Starts an outgoing call. It replaces localTag and branch with new values on every call, so
     * later CANCEL, BYE and INFO messages reuse them. callId is not generated here. It comes from
     * buildInitialRegister or setCallId and stays "" when neither has run.
     */
    public String buildInvite(String sdpBody) {
        StringBuffer sb = new StringBuffer();
        String method = "INVITE";
        String toUser = String.format("%s@%s", this.session.getAccountConfig().getRemoteUser(), this.session.getAccountConfig().getDomain());
        String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getDomain());
        // The tag comes from newBranchId, with 8 passed to nextNumString, and the branch comes
        // from newBranch, with 5. Both start with z9hG4bK.
        this.localTag = newBranchId();
        this.branch = newBranch();
        if (this.secure.equals("Y")) {
            sb.append(String.format(this.wssRequestLineFormat, method, toUser));
            sb.append(String.format(this.wssViaFormat, this.branch));
            // The From display name comes from getDisplayName, unlike the other requests, which
            // put the local user in that spot.
            sb.append(String.format(this.wssFromFormat, this.session.getAccountConfig().getDisplayName(), fromUser, this.localTag));
            sb.append(String.format(this.wssToFormat, this.session.getAccountConfig().getRemoteUser(), toUser));
            sb.append(String.format(this.wssContactFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser()));
            sb.append(String.format(this.callIdFormat, this.callId));
            // Pre-increments the counter, and buildCancel later reuses the number without
            // incrementing. After buildInitialRegister (CSeq 1), this INVITE goes out as CSeq 2.
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "INVITE"));
            sb.append(this.sdpContentTypeHeader);
            sb.append(String.format(this.contentLengthFormat, sdpBody.length()));
            sb.append(this.maxForwardsHeader);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
            sb.append("\n");
            sb.append(sdpBody);
        } else {
            sb.append(String.format(this.wsRequestLineFormat, method, toUser));
            sb.append(String.format(this.wsViaFormat, this.branch));
            sb.append(String.format(this.wsFromFormat, this.session.getAccountConfig().getDisplayName(), fromUser, this.localTag));
            sb.append(String.format(this.wsToFormat, this.session.getAccountConfig().getRemoteUser(), toUser));
            sb.append(String.format(this.wsContactFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser()));
            sb.append(String.format(this.callIdFormat, this.callId));
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "INVITE"));
            sb.append(this.sdpContentTypeHeader);
            sb.append(String.format(this.contentLengthFormat, sdpBody.length()));
            sb.append(this.maxForwardsHeader);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
            sb.append("\n");
            sb.append(sdpBody);
        }
        return sb.toString();
    }

    /**
     * Builds a 405 reply entirely from its arguments plus the secure flag and the account domain
     * and port. No stored dialog field is read or written. It is the only builder that returns
     * null instead of throwing when the session or its account config is null.
     */
    public String buildMethodNotAllowed(String viaBranch, String recordRoutes, String toHeader, String contactHeader, String remaining) {
        SipProvider sipProvider = this.session;
        if (sipProvider == null || sipProvider.getAccountConfig() == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("SIP/2.0 405 Method Not Allowed\n");
        if (this.secure.equals("Y")) {
            // The Via branch is the caller's viaBranch, not the stored branch, so rejecting a
            // request leaves the call state unchanged.
            sb.append(String.format("Via: SIP/2.0/WSS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), viaBranch) + "\n");
            sb.append(recordRoutes);
            sb.append(toHeader);
            sb.append(contactHeader);
            sb.append(remaining);
            sb.append(String.format(this.contentLengthFormat, 0));
        } else {
            sb.append(String.format("Via: SIP/2.0/WS %s:%d;rport=%d;branch=%s", this.session.getAccountConfig().getDomain(), this.session.getAccountConfig().getPort(), this.session.getAccountConfig().getPort(), viaBranch) + "\n");
            sb.append(recordRoutes);
            sb.append(toHeader);
            sb.append(contactHeader);
            sb.append(remaining);
            sb.append(String.format(this.contentLengthFormat, 0));
        }
        return sb.toString();
    }

    /**
     * Builds a REGISTER within the registration dialog created by buildInitialRegister, reusing
     * registerCallId and registerFromTag with a fresh branch. The remaining text goes after
     * Max-Forwards and has to end in "\n".
     */
    public String buildRegister(String remaining) {
        StringBuffer sb = new StringBuffer();
        String method = "REGISTER";
        if (this.secure.equals("Y")) {
            sb.append(String.format(this.wssRequestLineFormat, method, this.session.getAccountConfig().getDomain()));
            sb.append(String.format(this.wssViaFormat, newBranch()));
            String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getDomain());
            sb.append(String.format(this.wssFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.registerFromTag));
            sb.append(String.format(this.wssToFormat, this.session.getAccountConfig().getLocalUser(), fromUser));
            // The expiry comes from the account config, so for example a configured 600 produces
            // ";expires=600;".
            sb.append(String.format(this.wssContactExpiresFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getExpires()));
            sb.append(String.format(this.callIdFormat, this.registerCallId));
            // Uses the same counter as the call messages, so registrations and calls share one
            // sequence. The CSeq number therefore jumps by the number of call requests built in
            // between.
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "REGISTER"));
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(this.maxForwardsHeader);
            sb.append(remaining);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
        } else {
            sb.append(String.format(this.wsRequestLineFormat, method, this.session.getAccountConfig().getDomain()));
            sb.append(String.format(this.wsViaFormat, newBranch()));
            String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getDomain());
            sb.append(String.format(this.wsFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.registerFromTag));
            sb.append(String.format(this.wsToFormat, this.session.getAccountConfig().getLocalUser(), fromUser));
            sb.append(String.format(this.wsContactExpiresFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getExpires()));
            sb.append(String.format(this.callIdFormat, this.registerCallId));
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "REGISTER"));
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(this.maxForwardsHeader);
            sb.append(remaining);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
        }
        return sb.toString();
    }

    /**
     * Starts a new registration. Each call generates a new registerCallId, a separate new callId
     * for the calls that follow, and a new registerFromTag. The counter is not reset, so after
     * reset the first registration carries CSeq 1.
     */
    public String buildInitialRegister() {
        StringBuffer sb = new StringBuffer();
        String method = "REGISTER";
        if (this.secure.equals("Y")) {
            sb.append(String.format(this.wssRequestLineFormat, method, this.session.getAccountConfig().getDomain()));
            sb.append(String.format(this.wssViaFormat, newBranch()));
            // The values are generated after the Via line but before the From and Call-ID lines
            // that use them. Two independent UUIDs keep the registration and call dialogs on
            // different Call-IDs.
            this.registerCallId = UUID.randomUUID().toString();
            this.callId = UUID.randomUUID().toString();
            this.registerFromTag = newBranchId();
            String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getDomain());
            sb.append(String.format(this.wssFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.registerFromTag));
            sb.append(String.format(this.wssToFormat, this.session.getAccountConfig().getLocalUser(), fromUser));
            sb.append(String.format(this.wssContactExpiresFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getExpires()));
            sb.append(String.format(this.callIdFormat, this.registerCallId));
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "REGISTER"));
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(this.maxForwardsHeader);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
        } else {
            sb.append(String.format(this.wsRequestLineFormat, method, this.session.getAccountConfig().getDomain()));
            sb.append(String.format(this.wsViaFormat, newBranch()));
            this.registerCallId = UUID.randomUUID().toString();
            this.callId = UUID.randomUUID().toString();
            this.registerFromTag = newBranchId();
            String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getDomain());
            sb.append(String.format(this.wsFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.registerFromTag));
            sb.append(String.format(this.wsToFormat, this.session.getAccountConfig().getLocalUser(), fromUser));
            sb.append(String.format(this.wsContactExpiresFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getExpires()));
            sb.append(String.format(this.callIdFormat, this.registerCallId));
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "REGISTER"));
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(this.maxForwardsHeader);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
        }
        return sb.toString();
    }

    /**
     * Removes the registration by sending an expiry of 0 within the registration dialog. The
     * remaining text is inserted among the headers after Max-Forwards, not as a body, so
     * Content-Length stays 0.
     */
    public String buildUnregisterWithBody(String remaining) {
        StringBuffer sb = new StringBuffer();
        String method = "REGISTER";
        if (this.secure.equals("Y")) {
            sb.append(String.format(this.wssRequestLineFormat, method, this.session.getAccountConfig().getDomain()));
            sb.append(String.format(this.wssViaFormat, newBranch()));
            String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getDomain());
            sb.append(String.format(this.wssFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.registerFromTag));
            sb.append(String.format(this.wssToFormat, this.session.getAccountConfig().getLocalUser(), fromUser));
            // The literal 0 replaces the configured expiry, and this is the only difference from
            // the matching line in buildRegister.
            sb.append(String.format(this.wssContactExpiresFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser(), 0));
            sb.append(String.format(this.callIdFormat, this.registerCallId));
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "REGISTER"));
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(this.maxForwardsHeader);
            sb.append(remaining);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
        } else {
            sb.append(String.format(this.wsRequestLineFormat, method, this.session.getAccountConfig().getDomain()));
            sb.append(String.format(this.wsViaFormat, newBranch()));
            String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getDomain());
            sb.append(String.format(this.wsFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.registerFromTag));
            sb.append(String.format(this.wsToFormat, this.session.getAccountConfig().getLocalUser(), fromUser));
            sb.append(String.format(this.wsContactExpiresFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser(), 0));
            sb.append(String.format(this.callIdFormat, this.registerCallId));
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "REGISTER"));
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(this.maxForwardsHeader);
            sb.append(remaining);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
        }
        return sb.toString();
    }

    /**
     * Sends the same expiry-0 REGISTER as buildUnregisterWithBody but without extra header text.
     * It still pre-increments the shared counter and uses registerCallId and registerFromTag,
     * which stay "" if buildInitialRegister never ran.
     */
    public String buildUnregister() {
        StringBuffer sb = new StringBuffer();
        String method = "REGISTER";
        if (this.secure.equals("Y")) {
            sb.append(String.format(this.wssRequestLineFormat, method, this.session.getAccountConfig().getDomain()));
            sb.append(String.format(this.wssViaFormat, newBranch()));
            String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getDomain());
            sb.append(String.format(this.wssFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.registerFromTag));
            sb.append(String.format(this.wssToFormat, this.session.getAccountConfig().getLocalUser(), fromUser));
            sb.append(String.format(this.wssContactExpiresFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser(), 0));
            sb.append(String.format(this.callIdFormat, this.registerCallId));
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "REGISTER"));
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(this.maxForwardsHeader);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
        } else {
            sb.append(String.format(this.wsRequestLineFormat, method, this.session.getAccountConfig().getDomain()));
            sb.append(String.format(this.wsViaFormat, newBranch()));
            String fromUser = String.format("%s@%s", this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getDomain());
            sb.append(String.format(this.wsFromFormat, this.session.getAccountConfig().getLocalUser(), fromUser, this.registerFromTag));
            sb.append(String.format(this.wsToFormat, this.session.getAccountConfig().getLocalUser(), fromUser));
            sb.append(String.format(this.wsContactExpiresFormat, this.session.getAccountConfig().getLocalUser(), this.session.getAccountConfig().getLocalUser(), 0));
            sb.append(String.format(this.callIdFormat, this.registerCallId));
            sb.append(String.format(this.cseqFormat, ++this.cseqCounter, "REGISTER"));
            sb.append(String.format(this.contentLengthFormat, 0));
            sb.append(this.maxForwardsHeader);
            sb.append(String.format(this.userAgentFormat, this.userAgent));
            sb.append(String.format(this.organizationFormat, this.organization));
        }
        return sb.toString();
    }

    /**
     * Returns the dialog state to its starting values and detaches the session, so every builder
     * except buildMethodNotAllowed throws until setSession runs again. The secure flag, userAgent,
     * organization and the blocks saved by buildTrying are kept.
     */
    public void reset() {
        this.session = null;
        this.registerCallId = "";
        this.registerFromTag = "";
        this.callId = "";
        this.cseqCounter = 0;
        this.localTag = null;
        this.remoteTag = null;
        // Unlike the constructor, which leaves branch null, this sets it to "". BYE or CANCEL
        // built before the next buildInvite then carry "branch=" with an empty value.
        this.branch = "";
    }

    /**
     * Replaces the Call-ID used by every call message, including INVITE, BYE, CANCEL, INFO, ACK
     * and the responses. The next buildInitialRegister overwrites it with a new UUID.
     */
    public void setCallId(String callId) {
        this.callId = callId;
    }
}
