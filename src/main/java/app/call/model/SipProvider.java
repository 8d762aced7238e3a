/*
 * Runs one SIP call over a WebSocket and pairs it with a WebRTC peer connection that carries the
 * media. A caller configures it with setupCall, enables it with start2, then opens the socket with
 * inviteCall or inboundCall. When the socket opens, the provider registers and answers a digest
 * challenge if one comes back. For an outgoing call it then starts WebRTC, and the first local ICE
 * candidate triggers the INVITE that carries the local SDP. Incoming SIP text is parsed and
 * handled on the main-looper Handler, which moves the shared state/targetState pair through
 * CallState and reports progress to the CallEventHandler. Ending sends BYE, CANCEL, a decline or
 * an unregister, and a five-second timer forces disconnect if that exchange stalls.
 */
package app.call.model;

import websocket.WebSocketClient;
import websocket.WebSocketException;
import websocket.WebSocketObserver;
import websocket.WebSocketOptions;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.session.CallEventHandler;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection.IceServer;
import org.webrtc.SessionDescription;
import org.zoolu.sip.authentication.DigestAuthentication;
import org.zoolu.sip.header.EndPointHeader;
import org.zoolu.sip.header.Header;
import org.zoolu.sip.header.WwwAuthenticateHeader;
import org.zoolu.sip.message.BaseMessage;
import org.zoolu.sip.message.Message;
import org.zoolu.tools.Log;

import rtc.SdpUtils;
import rtc.WebrtcClient;

public class SipProvider {
    private final String logTag = "SipProvider";

    /**
     * Lifecycle phases. The code compares phases by numeric range, for example "at least REGIST
     * and below UNREGIST_WAIT", so the codes must keep rising in declaration order. Inserting or
     * reordering a constant silently changes every range check in this class.
     */
    public enum CallState {
        NONE(0),
        CONNECT_START(1),
        CONNECTED(2),
        REGIST_WAIT(3),
        REGIST(4),
        OUTGOING(5),
        INCOMMING_WAIT(6),
        INCOMMING(7),
        INVITE(8),
        RINGING(9),
        SESSION_PROGRESS(10),
        CALL_START(11),
        CALL_CANCEL(12),
        UNREGIST_WAIT(13),
        UNREGIST(14),
        DISCONNECT(15);

        /**
         * Returns the constructor-assigned code. The range checks in endCall, terminateCall,
         * handleSipMessage and onTextMessage use this value, not ordinal().
         */
        public int getCode2() {
            return this.code;
        }

        private final int code;

        private CallState(int code) {
            this.code = code;
        }
    }

    public enum CallResult {
        SUCCESS,
        ERROR
    }

    /**
     * Ties the callbacks of one WebSocket to the connection attempt that created it. Each callback
     * acts only while the provider's current connectionId equals the id captured here. Events from
     * an older socket, or from any socket after disconnect has nulled connectionId, are therefore
     * dropped.
     */
    private class SipWebSocketObserver implements WebSocketObserver {

        /**
         * Id of the connection attempt this observer belongs to, set once by the constructor.
         */
        private String expectedId = null;

        public SipWebSocketObserver(String connectionId) {
            this.expectedId = connectionId;
        }

        @Override
        public void onOpen() {
            Log.i(logTag, "WebSocketObserver open ");
            if (connectionId == null) {
                return;
            }
            if (expectedId == null) {
                return;
            }
            if (!connectionId.equals(expectedId)) {
                return;
            }
            // The socket for the current attempt is open, so registration can begin.
            processConnectEnd();
        }

        @Override
        public void onClose(WebSocketCloseCode code, String reason) {
            Log.i(logTag, "WebSocketObserver close :: " + connectionId + " :: " + expectedId);
            if (connectionId == null) {
                return;
            }
            if (expectedId == null) {
                return;
            }
            if (!connectionId.equals(expectedId)) {
                return;
            }
            // A close on the current connection tears the whole call down. A close from a
            // superseded socket is ignored by the checks above.
            disconnect();
        }

        @Override
        public void onTextMessage(String payload) {
            Log.i(logTag, payload);
            if (connectionId == null) {
                return;
            }
            if (expectedId == null) {
                return;
            }
            if (!connectionId.equals(expectedId)) {
                return;
            }
            // Text is processed only from CONNECTED (2) up to, but not including, DISCONNECT (15).
            // For example, a frame arriving while state is CONNECT_START (1) is dropped.
            if (state.getCode2() < CallState.CONNECTED.getCode2() || state.getCode2() >= CallState.DISCONNECT.getCode2()) {
                return;
            }
            handleSipMessage(payload);
        }

        @Override
        public void onBinaryMessage(byte[] payload) {

        }

        @Override
        public void onBinaryChunk(byte[] payload) {

        }
    }

    final private String wssUrlFormat = "wss://%s:%d/ws";
    final private String wsUrlFormat = "ws://%s:%d/ws";
    private String stunUrl = null;
    private String turnUrl = null;
    private String turnTlsUrl = null;
    private String turnUsername = null;
    private String turnPassword = null;
    /**
     * Media encryption flag passed in through setupCall. Any non-empty value other than "N" turns
     * encryption on in initializeWebrtc.
     */
    private String mediaEncryptionMode = "N";
    /**
     * Socket address built by applyCallConfig, and read by the connect threads in inviteCall and
     * inboundCall.
     */
    private String wsUrl = null;
    /**
     * Random id of the current connection attempt. Each inviteCall or inboundCall assigns a fresh
     * one, and disconnect nulls it so that late socket events are ignored.
     */
    private String connectionId;
    /**
     * Main-looper Handler created by start2. Nearly all state changes and sends are posted through
     * it, so start2 must run before anything that posts.
     */
    private Handler handler = null;
    private Context context = null;
    /**
     * Set by start2 and cleared by stop. While false, inviteCall and inboundCall return SUCCESS
     * without connecting, and incoming messages and socket opens are ignored.
     */
    private boolean started = false;
    public CallEventHandler callListener = null;
    /**
     * Phase the call is in now.
     */
    private CallState state = CallState.NONE;
    /**
     * Phase the call is heading for. processConnectEnd reads it to decide whether to register at
     * all. handleSipMessage reads it to switch into tear-down once endCall has set it to UNREGIST.
     */
    private CallState targetState = CallState.NONE;
    private CallSession accountConfig = null;
    private WebSocketClient sipStack;
    private SipWebSocketObserver webSocketObserver;
    /**
     * True for a call set up through inboundCall. It picks answer or offer, the message variants
     * sent, and the tear-down path.
     */
    private boolean inbound = false;
    /**
     * Body of the last INVITE request. accept waits until it is non-null before it builds the
     * answer.
     */
    private String remoteSdpBody = null;
    private SessionDescription remoteDescription;
    private SessionDescription localDescription;
    /**
     * Serves two roles in turn. For an incoming call it first holds the remote candidates parsed
     * from the offer, which attachWebrtcSdp hands to the peer and then clears. After that, and
     * always for an outgoing call, onIceCandidate appends local candidates to it for the SDP that
     * is sent.
     */
    private List<IceCandidate> iceCandidates;
    private SipMessageBuilder sipMessageBuilder = null;
    /**
     * Wall-clock milliseconds at which the call was answered. It stays 0 until a 200 response to
     * INVITE, or an ACK, arrives.
     */
    private long callStartTime = 0;
    /**
     * Set when an ending exchange starts, and cleared by disconnect. The five-second fallback
     * timers disconnect only if it is still set, so a completed tear-down makes them do nothing.
     */
    private boolean endCallPending = false;
    /**
     * Set on the first local ICE candidate so that the INVITE or answer is sent only once. Later
     * candidates are only collected. Only applyCallConfig clears it.
     */
    private boolean iceGathering = false;
    private WebrtcClient webrtcClient = null;
    private WebrtcClient.WebrtcOptions webrtcOptions = null;
    /**
     * ICE servers built by accept or connectWebrtc from the STUN and TURN settings. A TURN entry
     * is added only when its URL, username and password are all non-empty.
     */
    private LinkedList<IceServer> iceServers = null;
    /**
     * Ensures the remote answer is applied only once, whichever of 183 and 200 carries it first.
     * disconnect resets it.
     */
    private boolean sdpSent = false;
    /**
     * Receives the WebRTC client's callbacks and turns them into signalling. Factory ready leads
     * to peer setup, the first local candidate sends the SDP, and an error or ICE disconnect ends
     * the call.
     */
    private final WebrtcClient.WebrtcListener webrtcListener = new WebrtcClient.WebrtcListener() {
        @Override
        public void onPeerConnectionFactoryReady() {
            Log.i(logTag, "onPeerConnectionFactoryReady");
            // The factory is ready only after initialize, so peer setup and offer or answer
            // creation are deferred to this point.
            flushWebrtcSetup();
        }

        @Override
        public void onLocalDescription(SessionDescription sessionDescription) {
            Log.i(logTag, "onLocalDescription");
            if (webrtcClient == null) {
                return;
            }
            // Stored for onIceCandidate, which merges it with the collected candidates into the
            // SDP that is sent.
            localDescription = sessionDescription;
            if (inbound) {
                if (iceServers != null) {
                    iceServers.clear();
                }
            }
        }

        @Override
        public void onPeerConnectionError(String error) {
            Log.i(logTag, "onPeerConnectionError");
            endCall();
        }

        @Override
        public void onPeerConnectionClosed() {
            Log.i(logTag, "onPeerConnectionClosed");
        }

        @Override
        public void onIceConnected() {
            Log.i(logTag, "onIceConnected");
            Log.i(logTag, "onIceGatheringComplete");
        }

        @Override
        public void onIceDisconnected() {
            Log.i(logTag, "onIceDisconnected");
            endCall();
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            Log.i(logTag, "onIceCandidate");
            if (iceCandidates == null) {
                iceCandidates = new LinkedList<>();
            }
            // Every local candidate is kept, but only the first one triggers a send. The SDP
            // therefore holds the candidates collected up to that moment.
            iceCandidates.add(iceCandidate);
            if (iceGathering) {
                return;
            }
            iceGathering = true;
            if (webrtcClient == null) {
                return;
            }
            // If endCall or terminateCall ran while WebRTC was still starting, the first candidate
            // sends an unregister instead of an INVITE. It skips this when an unregister is
            // already outstanding.
            if (targetState == CallState.UNREGIST || targetState == CallState.UNREGIST_WAIT) {
                if (state == CallState.UNREGIST_WAIT) {
                    return;
                }
                targetState = CallState.UNREGIST_WAIT;
                state = CallState.UNREGIST_WAIT;
                String message = sipMessageBuilder.buildUnregister();
                sendMessage(message);
                return;
            }

            // Outgoing: the local offer plus candidates goes out as the INVITE body.
            if (!inbound) {
                state = CallState.INVITE;
                String sdp = SdpUtils.withCandidates(localDescription, iceCandidates);
                String message = sipMessageBuilder.buildInvite(sdp);
                sendMessage(message);

            } else {
                state = CallState.INVITE;
                String sdp = SdpUtils.withCandidates(localDescription, iceCandidates);

                // Incoming: the local answer plus candidates goes out as the accepting response to
                // the stored INVITE.
                String response = sipMessageBuilder.buildAcceptWithSdp(sdp);

                sendMessage(response);
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            Log.i(logTag, "onIceCandidate");
            if (SipProvider.this.iceCandidates == null) {
                return;
            }
            // For each removed candidate, deletes the first stored entry whose sdp line matches.
            // Entries without a match are left alone.
            for (int i = 0; i < iceCandidates.length; i++) {
                IceCandidate candidate = iceCandidates[i];
                for (int index = 0; index < SipProvider.this.iceCandidates.size(); index++) {
                    String sdp = SipProvider.this.iceCandidates.get(index).sdp;
                    if (candidate.sdp.equals(sdp)) {
                        SipProvider.this.iceCandidates.remove(index);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Creates the message builder for the given domain and auth user. setupCall and start2 are
     * still required before a call can start.
     */
    public SipProvider(Context context, String domain, String authUsername) {
        super();
        this.context = context;
        sipMessageBuilder = new SipMessageBuilder(domain, authUsername);
    }

    /**
     * Handles the far end's CANCEL or BYE. It does nothing once state has reached UNREGIST_WAIT
     * (13) or beyond. Otherwise it reports onCallEnding, marks unregistration as pending, and
     * posts an unregister. The 200 to that unregister leads to disconnect in handleSipMessage. If
     * no reply arrives within 5000 ms, the delayed task disconnects instead.
     */
    private void terminateCall() {
        Log.i(logTag, "calleeEndCall :: " + this.state + " :: " + this.targetState);

        if (state.getCode2() >= CallState.UNREGIST_WAIT.getCode2()) {
            return;
        }

        if (callListener != null) {
            callListener.onCallEnding();
        }

        targetState = CallState.UNREGIST_WAIT;
        state = CallState.UNREGIST_WAIT;
        endCallPending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                String message = sipMessageBuilder.buildUnregister();
                sendMessage(message);
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "call end handler :: " + state + " :: " + targetState);
                if (endCallPending) {
                    disconnect();
                }
            }
        }, 5000);
    }

    private void initWebrtcClient() {
        // Keeps at most one client. While one exists, new webrtcOptions do not reach WebRTC.
        if (webrtcClient != null) {
            return;
        }
        webrtcClient = new WebrtcClient();
        webrtcClient.setVideoEnabled(false);
        // Initialization finishes asynchronously, and onPeerConnectionFactoryReady continues the
        // setup.
        webrtcClient.initialize(context, webrtcOptions, webrtcListener, null);
    }

    /**
     * Clearing the pending flag first makes any five-second fallback timer do nothing. The early
     * return keeps repeated calls from firing onDisconnected twice.
     */
    private void disconnect() {
        endCallPending = false;
        if ((state == CallState.DISCONNECT) || (state == CallState.NONE)) {
            return;
        }
        Log.i(logTag, "disconnect ");

        // The cleanup is posted so that it runs on the Handler thread, after work queued before
        // it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sipMessageBuilder != null) {
                    sipMessageBuilder.reset();
                }
                if (iceCandidates != null) {
                    iceCandidates.clear();
                }
                remoteSdpBody = null;
                if (sipStack != null) {
                    sipStack.close();
                    sipStack = null;
                    webSocketObserver = null;
                }
                // processDisconnectEnd must run before state becomes DISCONNECT, because it
                // reports onDisconnected only while state is still something else.
                disconnectWebrtc();
                processDisconnectEnd();
                state = CallState.DISCONNECT;
                targetState = CallState.DISCONNECT;
                // Nulling the id makes the observer of the closed socket ignore any further
                // events.
                connectionId = null;
                sdpSent = false;
            }
        });
    }

    /**
     * Runs on the Handler once the factory is ready. It configures the peer with the collected ICE
     * servers, then creates an offer for an outgoing call. For an incoming call it applies the
     * stored remote offer and creates an answer.
     */
    private void attachWebrtcSdp() {
        if (webrtcClient == null) {
            return;
        }
        webrtcClient.setupPeer(null, null, null, iceServers);

        if (inbound == false) {
            webrtcClient.createOffer();
        } else {
            webrtcClient.setRemoteDescription(remoteDescription);
            webrtcClient.createAnswer();
            if (iceCandidates == null) {
                return;
            }
            // The remote candidates are copied and the shared list is emptied before they are
            // added. After that the list only accumulates local candidates for the outgoing SDP.
            List<IceCandidate> candidates = new ArrayList<IceCandidate>();
            candidates.addAll(iceCandidates);
            iceCandidates.clear();
            for (IceCandidate candidate : candidates) {
                webrtcClient.addIceCandidate(candidate);
            }
        }
    }

    /**
     * Called when the current socket opens. On the Handler it moves to CONNECTED. It then
     * registers only if targetState is OUTGOING, INCOMMING, REGIST or INCOMMING_WAIT, and
     * disconnects for any other target.
     */
    private void processConnectEnd() {
        Log.i(logTag, "processConnectEnd :: " + this.state + " :: " + this.targetState);
        if (started == false) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    state = CallState.CONNECTED;
                    if ((targetState != CallState.OUTGOING) && (targetState != CallState.INCOMMING) && (targetState != CallState.REGIST) && (targetState != CallState.INCOMMING_WAIT)) {
                        disconnect();
                        return;
                    }
                    // Registration is now awaited. A 401 or 200 answer to REGISTER is handled in
                    // handleSipMessage.
                    state = CallState.REGIST_WAIT;
                    if (callListener != null) {
                        callListener.onConnecting();
                    }
                    String message = sipMessageBuilder.buildInitialRegister();
                    sendMessage(message);
                } catch (Exception e) {
                    Log.e(logTag, e.toString(), e);
                }
            }
        });
    }

    /**
     * Reports onDisconnected unless state is already DISCONNECT. disconnect relies on calling it
     * before it sets that state.
     */
    private void processDisconnectEnd() {
        Log.i(logTag, "processDisConnectEnd ");
        if (state != CallState.DISCONNECT) {
            if (callListener != null) {
                callListener.onDisconnected();
            }
        }
    }

    /**
     * Parses one SIP text frame on the Handler and dispatches on the CSeq method. A status line
     * marks a response. It handles REGISTER replies, OPTIONS, CANCEL, BYE, ACK and INVITE requests
     * or responses. Once endCall has set targetState to UNREGIST, only the tear-down branch runs.
     */
    private void handleSipMessage(final String msg) {
        if (started == false) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                BaseMessage sipMsg = new Message(msg);
                String mtd = sipMsg.getCSeqHeader().getMethod();
                Log.i(logTag, "requestMethod :: " + mtd);
                // After a completed unregister nothing more is handled, because disconnect is
                // already under way.
                if (state == CallState.UNREGIST) {
                    return;
                }
                // Tear-down after endCall. For an outgoing call in CALL_CANCEL, INVITE replies
                // 487, 180, 100 and 183 are swallowed. A 200 to the CANCEL is acknowledged with
                // its To tag and CSeq. Then, if state is from REGIST (4) up to but not including
                // UNREGIST_WAIT (13), an unregister is sent once and state moves to UNREGIST_WAIT.
                if (targetState == CallState.UNREGIST) {

                    if (sipMsg.getStatusLine() != null) {
                        int code = sipMsg.getStatusLine().getCode();
                        if (inbound == false) {
                            if (state.getCode2() == CallState.CALL_CANCEL.getCode2()) {
                                if (mtd.equals("INVITE") && ((code == 487) || (code == 180) || (code == 100) || (code == 183))) {
                                    return;
                                }
                                if (mtd.equals("CANCEL") && (code == 200)) {
                                    String message = sipMessageBuilder.buildAck(sipMsg.getToHeader().getTag(), (int) sipMsg.getCSeqHeader().getSequenceNumber());
                                    sendMessage(message);
                                }
                            }
                        }
                    }
                    if ((state.getCode2() >= CallState.REGIST.getCode2()) && (state.getCode2() < CallState.UNREGIST_WAIT.getCode2())) {
                        targetState = CallState.UNREGIST_WAIT;
                        state = CallState.UNREGIST_WAIT;
                        String message = sipMessageBuilder.buildUnregister();
                        sendMessage(message);
                    }
                    return;
                }

                if (mtd.equals("REGISTER")) {
                    if (sipMsg.isResponse()) {
                        int code = sipMsg.getStatusLine().getCode();
                        // A 401 is answered once per challenge with a digest Authorization header.
                        // The credentials come from accountConfig, and the entity URI is built
                        // from its unique id. The reply is an unregister when one is pending, and
                        // a REGISTER otherwise. A 401 with no WWW-Authenticate header, or with an
                        // empty realm, ends the connection.
                        if (code == 401) {
                            if (sipMsg.hasWwwAuthenticateHeader()) {
                                if (sipMsg.getWwwAuthenticateHeader().getRealmParam().length() > 0) {
                                    WwwAuthenticateHeader wwwAuthenticate = sipMsg.getWwwAuthenticateHeader();
                                    String entityUri = sipMessageBuilder.toSipsUri(accountConfig.getUniqueId());
                                    DigestAuthentication digestAuthentication = new DigestAuthentication("REGISTER", entityUri, wwwAuthenticate, null, null, accountConfig.getContactName(), accountConfig.getPassword());
                                    Header authenticate = digestAuthentication.getAuthorizationHeader();

                                    String message;
                                    if (state == CallState.UNREGIST_WAIT) {
                                        message = sipMessageBuilder.buildUnregisterWithBody(authenticate.toString());
                                    } else {
                                        message = sipMessageBuilder.buildRegister(authenticate.toString());
                                    }
                                    sendMessage(message);
                                    return;
                                }
                            }
                            disconnect();
                        } else if (code == 200) {
                            if (state == CallState.UNREGIST_WAIT) {
                                state = CallState.UNREGIST;
                                disconnect();
                            }
                            if (state == CallState.REGIST_WAIT) {
                                if (callListener != null) {
                                    callListener.onRegistered();
                                }

                                state = CallState.REGIST;

                                if (inbound == false && targetState != CallState.REGIST) {
                                    connectWebrtc(false);
                                }
                            }
                        } else {
                            disconnect();
                        }
                    }
                }

                // While an unregister is outstanding, all other methods are ignored.
                if (state == CallState.UNREGIST_WAIT) {
                    return;
                }

                if (mtd.equals("OPTIONS")) {
                    // Every OPTIONS request is answered with the builder's method-not-allowed
                    // reply, echoing its branch, From, To, Call-ID and CSeq.
                    if (sipMsg.isRequest()) {
                        String message = sipMessageBuilder.buildMethodNotAllowed(
                                sipMsg.getViaHeader().getBranch(), sipMsg.getFromHeader().toString(),
                                sipMsg.getToHeader().toString(), sipMsg.getCallIdHeader().toString(),
                                sipMsg.getCSeqHeader().toString());
                        sendMessage(message);
                    }
                } else if (mtd.equals("CANCEL")) {
                    if (sipMsg.isResponse() == false) {
                        // An incoming call acknowledges the CANCEL and then sends the terminated
                        // reply for the pending INVITE. Either direction then ends through
                        // terminateCall.
                        if (inbound) {
                            String request = sipMessageBuilder.buildOkForRequest(sipMsg.getCSeqHeader().toString());
                            sendMessage(request);
                            String message = sipMessageBuilder.buildRequestTerminated(sipMsg.getCSeqHeader().toString());
                            sendMessage(message);
                        }
                        terminateCall();
                    }
                } else if (mtd.equals("BYE")) {
                    // The BYE is answered with a 200, built from different builder methods for
                    // each direction, and then the call ends through terminateCall.
                    if (sipMsg.isResponse() == false) {
                        if (inbound) {
                            String message = sipMessageBuilder.buildOkWithHeaders(sipMsg.getCSeqHeader().toString());
                            sendMessage(message);
                        } else {
                            String message = sipMessageBuilder.buildOkResponse(
                                    sipMsg.getCSeqHeader().toString(), sipMsg.getViaHeader().getBranch().toString());
                            sendMessage(message);
                        }
                        terminateCall();
                    }
                } else if (mtd.equals("ACK")) {
                    // On an incoming call the ACK confirms the answer. Its CSeq and tags are
                    // stored for later in-dialog requests, and the call counts as started.
                    if (sipMsg.isResponse() == false) {
                        sipMessageBuilder.setCseq((int) sipMsg.getCSeqHeader().getSequenceNumber());
                        sipMessageBuilder.setTags(sipMsg.getFromHeader().getTag(), sipMsg.getToHeader().getTag());
                        if (callListener != null) {
                            callListener.onCallStarted();
                        }
                        state = CallState.CALL_START;
                        targetState = CallState.CALL_START;
                        callStartTime = System.currentTimeMillis();
                    }
                } else if (mtd.equals("INVITE")) {
                    // Incoming INVITE. It stores the offer body, dialog tags, branch, Call-ID and
                    // CSeq, stores the caller's contact user in accountConfig, then sends Trying
                    // and Ringing. If accept was called before this INVITE, targetState is
                    // INCOMMING_WAIT and accept runs now. Otherwise the user must call accept.
                    if (sipMsg.isRequest()) {
                        String remoteSdp = sipMsg.getBody();
                        remoteSdpBody = remoteSdp;
                        sipMessageBuilder.setTags(sipMsg.getFromHeader().getTag(), SipMessageBuilder.newBranchId());
                        sipMessageBuilder.setBranch(sipMsg.getViaHeader().getBranch());
                        sipMessageBuilder.setCallId(sipMsg.getCallIdHeader().getCallId());
                        sipMessageBuilder.setCseq((int) sipMsg.getCSeqHeader().getSequenceNumber());
                        accountConfig.setMessage(sipMsg.getContactHeader().getNameAddress().getAddress().getUserName());
                        String message = sipMessageBuilder.buildTrying(
                                sipMsg.getFromHeader().toString(),
                                sipMsg.getToHeader().toString(),
                                sipMsg.getCallIdHeader().toString(),
                                sipMsg.getCSeqHeader().toString(),
                                sipMsg.getFromHeader().getNameAddress().getDisplayName());
                        sendMessage(message);
                        String ringing = sipMessageBuilder.buildRinging();
                        sendMessage(ringing);
                        if (callListener != null) {
                            callListener.onRinging();
                        }
                        if (targetState == CallState.INCOMMING_WAIT) {
                            accept(false);
                        } else {
                            state = CallState.INCOMMING;
                        }
                    } else {
                        // Response to our INVITE. Each of 180, 183 and 200 adopts the dialog tags.
                        // 183 and 200 apply the remote answer at most once, and only 200 is
                        // acknowledged. 100 is ignored, and any code from 400 to 699 ends the
                        // call.
                        int code = sipMsg.getStatusLine().getCode();
                        EndPointHeader toHeader = sipMsg.getToHeader();
                        EndPointHeader fromHeader = sipMsg.getFromHeader();
                        if (code == 180) {
                            state = CallState.RINGING;
                            if (sipMessageBuilder != null) {
                                sipMessageBuilder.setTags(fromHeader.getTag(), toHeader.getTag());
                            }
                            if (callListener != null) {
                                callListener.onRinging();
                            }
                        } else if (code == 183) {
                            state = CallState.SESSION_PROGRESS;
                            if (sipMessageBuilder != null) {
                                sipMessageBuilder.setTags(fromHeader.getTag(), toHeader.getTag());
                            }
                            if (callListener != null) {
                                callListener.onSessionProgress();
                            }
                            String remoteSdp = sipMsg.getBody();
                            if (sdpSent == false) {
                                sdpSent = true;
                                setRemoteAnswer(remoteSdp);
                            }
                        } else if (code == 200) {
                            state = CallState.CALL_START;
                            callStartTime = System.currentTimeMillis();
                            if (sipMessageBuilder != null) {
                                sipMessageBuilder.setTags(fromHeader.getTag(), toHeader.getTag());
                            }
                            if (callListener != null) {
                                callListener.onCallStarted();
                            }
                            String remoteSdp = sipMsg.getBody();

                            if (sdpSent == false) {
                                sdpSent = true;
                                setRemoteAnswer(remoteSdp);
                            }
                            String message = sipMessageBuilder.buildAck(null, (int) sipMsg.getCSeqHeader().getSequenceNumber());
                            sendMessage(message);
                        } else if (code == 100) {

                        } else if (code == 603) {
                            endCall();
                        } else if (code == 487) {
                            endCall();
                        } else if (code == 488) {
                            endCall();
                        } else if ((code >= 400) && (code < 700)) {
                            endCall();
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets the call state to NONE and stores the session, media and ICE settings. It picks the
     * secure socket format when srtpOption is non-empty and not "N", and the plain one otherwise.
     * For example, "N" or an empty option gives the ws form for the given IP and port.
     */
    private void applyCallConfig(CallSession session, String serverIp, int serverPort, int mediaRecord, int recordBox, String stunServer, CallEventHandler cb, String mediaEncryptionMode, String srtpOption, String turnServer, String turnStunServer, String turnId, String turnPassword) {
        iceGathering = false;
        targetState = CallState.NONE;
        state = CallState.NONE;
        accountConfig = session;
        sipMessageBuilder.setSession(this, srtpOption);
        this.mediaEncryptionMode = mediaEncryptionMode;
        stunUrl = stunServer;
        turnUrl = turnServer;
        turnTlsUrl = turnStunServer;
        turnUsername = turnId;
        this.turnPassword = turnPassword;
        if (TextUtils.isEmpty(srtpOption) == false) {
            if (srtpOption.equals("N") == false) {
                wsUrl = String.format(wssUrlFormat, serverIp, serverPort);
            } else {
                wsUrl = String.format(wsUrlFormat, serverIp, serverPort);
            }
        } else {
            wsUrl = String.format(wsUrlFormat, serverIp, serverPort);
        }
        callStartTime = 0;
        callListener = cb;
    }

    /**
     * Defers peer setup to the Handler. Nothing happens if the client has already been closed.
     */
    private void flushWebrtcSetup() {
        if (webrtcClient == null) {
            return;
        }

        Runnable callback = new Runnable() {
            @Override
            public void run() {
                attachWebrtcSdp();
            }
        };
        handler.post(callback);
    }

    /**
     * Drops the message silently when there is no open socket or nothing was built. Callers get no
     * error in either case.
     */
    private void sendMessage(String message) {
        if (sipStack == null) {
            return;
        }

        if (message == null) {
            return;
        }

        Log.i(logTag, "makeMsg :: " + message);
        sipStack.send(message);
    }

    /**
     * 시그널링 : [수신] ACCEPT(PEER SDP)
     * 1. initial => checking option stun/turn
     * 2. peer sdp setting
     * 3. accept
     */
    public void accept(boolean mediaConference) {
        // Accepting before the INVITE has arrived only records INCOMMING_WAIT. The INVITE handler
        // then calls this method again once remoteSdpBody is set.
        Log.i(logTag, "accept :: " + mediaConference);
        if (remoteSdpBody == null) {
            targetState = CallState.INCOMMING_WAIT;
            return;
        }

        iceServers = new LinkedList<IceServer>();
        if (!TextUtils.isEmpty(stunUrl)) {
            iceServers.add(IceServer.builder(stunUrl).createIceServer());
        }
        if (!TextUtils.isEmpty(turnUrl) && !TextUtils.isEmpty(turnUsername) && !TextUtils.isEmpty(turnPassword)) {
            iceServers.add(IceServer.builder(turnUrl).setUsername(turnUsername).setPassword(turnPassword).createIceServer());
        }
        if (!TextUtils.isEmpty(turnTlsUrl) && !TextUtils.isEmpty(turnUsername) && !TextUtils.isEmpty(turnPassword)) {
            iceServers.add(IceServer.builder(turnTlsUrl).setUsername(turnUsername).setPassword(turnPassword).createIceServer());
        }

        // PEER SDP 세팅
        SessionDescription remoteSessionDescription = new SessionDescription(SessionDescription.Type.OFFER, remoteSdpBody);
        SdpUtils sdpUtils = SdpUtils.parse(remoteSessionDescription);
        remoteDescription = sdpUtils.description;
        iceCandidates = sdpUtils.candidates;

        initializeWebrtc(mediaConference);
    }

    /**
     * Starts WebRTC for an outgoing call after registration. It builds the ICE server list the
     * same way accept does, without any remote description.
     */
    public void connectWebrtc(boolean mediaConference) {
        iceServers = new LinkedList<IceServer>();
        if (!TextUtils.isEmpty(stunUrl)) {
            iceServers.add(IceServer.builder(stunUrl).createIceServer());
        }
        if (!TextUtils.isEmpty(turnUrl) && !TextUtils.isEmpty(turnUsername) && !TextUtils.isEmpty(turnPassword)) {
            iceServers.add(IceServer.builder(turnUrl).setUsername(turnUsername).setPassword(turnPassword).createIceServer());
        }
        if (!TextUtils.isEmpty(turnTlsUrl) && !TextUtils.isEmpty(turnUsername) && !TextUtils.isEmpty(turnPassword)) {
            iceServers.add(IceServer.builder(turnTlsUrl).setUsername(turnUsername).setPassword(turnPassword).createIceServer());
        }

        initializeWebrtc(mediaConference);
    }

    /**
     * Clearing started first makes later socket opens and messages be ignored while the disconnect
     * runs.
     */
    public void stop() {
        started = false;
        disconnect();
    }

    /**
     * Closes and drops the WebRTC client, so later listener callbacks and SDP steps find it null
     * and return.
     */
    public void disconnectWebrtc() {
        Log.i(logTag, "disconnectWebrtc");
        if (webrtcClient != null) {
            webrtcClient.close();
            webrtcClient = null;
        }
    }

    /**
     * Returns false and reports onDisconnected when there is no connection to end. It returns true
     * when ending is already under way or the provider is stopped. Otherwise it sets targetState
     * to UNREGIST, posts the message that fits the current direction and state, and arms a 5000 ms
     * fallback disconnect. The state checks run inside the posted task, so they see the state at
     * run time, not at call time.
     */
    public boolean endCall() {
        Log.i(logTag, "endCall :: " + this.state + " :: " + this.targetState);

        if (state == CallState.NONE || state.getCode2() == CallState.DISCONNECT.getCode2()) {
            if (callListener != null) {
                callListener.onDisconnected();
            }
            return false;
        }
        if (state.getCode2() >= CallState.UNREGIST_WAIT.getCode2()) {
            return true;
        }

        if (started == false) {
            return true;
        }
        targetState = CallState.UNREGIST;

        endCallPending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callListener != null) {
                    callListener.onCallEnding();
                }
                // Incoming: an answered call gets BYE. States INCOMMING (7) to SESSION_PROGRESS
                // (10) get a decline. REGIST or INCOMMING_WAIT gets an unregister. Any other state
                // sends nothing, and the fallback timer disconnects.
                if (inbound == true) {
                    if (state == CallState.CALL_START) {
                        String message = sipMessageBuilder.buildByeToRemote();
                        sendMessage(message);
                    } else if ((state.getCode2() > CallState.INCOMMING_WAIT.getCode2()) && (state.getCode2() < CallState.CALL_START.getCode2())) {
                        String message = sipMessageBuilder.buildDecline();
                        sendMessage(message);
                    } else if ((state == CallState.REGIST) || (state == CallState.INCOMMING_WAIT)) {
                        targetState = CallState.UNREGIST_WAIT;
                        state = CallState.UNREGIST_WAIT;
                        String message = sipMessageBuilder.buildUnregister();
                        sendMessage(message);
                    }
                } else {
                    // Outgoing: states OUTGOING (5) to SESSION_PROGRESS (10) get CANCEL, and the
                    // cancel reply is then handled by the tear-down branch of handleSipMessage. An
                    // answered call gets BYE, and REGIST gets an unregister.
                    if ((state.getCode2() > CallState.REGIST.getCode2()) && (state.getCode2() < CallState.CALL_START.getCode2())) {
                        state = CallState.CALL_CANCEL;
                        String message = sipMessageBuilder.buildCancel();
                        sendMessage(message);
                    } else if (state == CallState.CALL_START) {
                        String message = sipMessageBuilder.buildBye();
                        sendMessage(message);
                    } else if (state == CallState.REGIST) {
                        targetState = CallState.UNREGIST_WAIT;
                        state = CallState.UNREGIST_WAIT;
                        String message = sipMessageBuilder.buildUnregister();
                        sendMessage(message);
                    }
                }
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(logTag, "call end handler :: " + state + " :: " + targetState);
                if (endCallPending) {
                    disconnect();
                }
            }
        }, 5000);
        return true;
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    public CallSession getAccountConfig() {
        return accountConfig;
    }

    /**
     * Starts the connection for an incoming call. It returns ERROR unless state is NONE, so
     * setupCall must reset the state before each new call. confirmCallState replaces the default
     * INCOMMING target. INCOMMING_WAIT makes the INVITE be accepted at once, REGIST only
     * registers, and a target that processConnectEnd does not accept ends with a disconnect.
     */
    public CallResult inboundCall(CallState confirmCallState) {
        Log.i(logTag, "inboundCall :: " + state + " :: " + targetState);

        if (state != CallState.NONE) {
            return CallResult.ERROR;
        }
        if (started == false) {
            return CallResult.SUCCESS;
        }
        inbound = true;
        state = CallState.CONNECT_START;
        targetState = CallState.INCOMMING;
        if (confirmCallState != null) {
            targetState = confirmCallState;
        }
        // The socket is opened on a new thread. Each attempt gets a fresh connectionId, and its
        // observer is bound to that id. A bad URL or a connect failure disconnects.
        Thread sipThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sipStack = new WebSocketClient();
                    connectionId = UUID.randomUUID().toString();
                    webSocketObserver = new SipWebSocketObserver(connectionId);
                    WebSocketOptions options = new WebSocketOptions();
                    options.setTimeout(1000);
                    sipStack.connect(new URI(wsUrl), new String[]{"sip"}, webSocketObserver, options);
                } catch (URISyntaxException e) {
                    Log.e(logTag, e.toString(), e);
                    disconnect();
                } catch (WebSocketException e) {
                    Log.e(logTag, e.toString(), e);
                    disconnect();
                }
            }
        });
        sipThread.start();
        return CallResult.SUCCESS;
    }

    /**
     * provider 시작
     */
    public void start2() {
        // Creates the main-looper Handler that every posted step uses. It must be called before
        // inviteCall, inboundCall, accept, endCall or sendSipInfo.
        started = true;
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Builds the options, where encryption is on for any mediaEncryptionMode other than empty or
     * "N", and then creates the client if none exists yet.
     */
    void initializeWebrtc(boolean mediaConference) {
        Log.i(logTag, "initializeWebrtc  ");
        webrtcOptions = new WebrtcClient.WebrtcOptions(mediaConference,
                !TextUtils.isEmpty(mediaEncryptionMode) && !mediaEncryptionMode.equals("N"), false,
                0, 0, 0, 0, "VP8", false, false, 0, "opus",
                false, false, true, true, true, true, false, null);
        initWebrtcClient();
    }

    /**
     * Same as inboundCall but for an outgoing call, whose target is always OUTGOING. The INVITE
     * itself is sent only after registration and the first local ICE candidate.
     */
    public CallResult inviteCall() {
        Log.i(logTag, "inviteCall :: " + state + " :: " + targetState);

        if (state != CallState.NONE) {
            return CallResult.ERROR;
        }
        if (started == false) {
            return CallResult.SUCCESS;
        }
        inbound = false;
        state = CallState.CONNECT_START;
        targetState = CallState.OUTGOING;
        Thread sipThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sipStack = new WebSocketClient();
                    connectionId = UUID.randomUUID().toString();
                    webSocketObserver = new SipWebSocketObserver(connectionId);
                    WebSocketOptions options = new WebSocketOptions();
                    options.setTimeout(1000);
                    sipStack.connect(new URI(wsUrl), new String[]{"sip"}, webSocketObserver, options);
                } catch (URISyntaxException e) {
                    Log.e(logTag, e.toString(), e);
                    disconnect();
                } catch (WebSocketException e) {
                    Log.e(logTag, e.toString(), e);
                    disconnect();
                }
            }
        });
        sipThread.start();
        return CallResult.SUCCESS;
    }

    /**
     * Wraps an answer body received in 183 or 200 as an ANSWER description.
     */
    public void setRemoteAnswer(String sdp) {
        SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
        setRemoteDescription(sessionDescription);
    }

    /**
     * PEER SDP 세팅
     */
    public void setRemoteDescription(final SessionDescription description) {
        // Runs on the Handler. It strips the candidates out of the description, applies the rest,
        // then adds the candidates one by one. An incoming call also creates its answer here.
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                if (webrtcClient == null) {
                    return;
                }
                SdpUtils sdpUtils = SdpUtils.parse(description);
                webrtcClient.setRemoteDescription(sdpUtils.description);
                addIceCandidates(sdpUtils.candidates);
                if (inbound) {
                    webrtcClient.createAnswer();
                }
            }
        };
        handler.post(callback);
    }

    /**
     * Every element must be an IceCandidate, because the cast fails otherwise. Nothing happens
     * without a client.
     */
    public void addIceCandidates(List all) {
        if (webrtcClient == null) {
            return;
        }
        Iterator iterator = all.iterator();
        while (iterator.hasNext()) {
            webrtcClient.addIceCandidate((IceCandidate) iterator.next());
        }
    }

    /**
     * Sends the given XML as an INFO request on the Handler. The builder variant depends on the
     * call's direction.
     */
    public void sendSipInfo(final String xmlString) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String message;
                if (inbound) {
                    message = sipMessageBuilder.buildInfoIncoming(xmlString);
                } else {
                    message = sipMessageBuilder.buildInfo(xmlString);
                }
                sendMessage(message);
            }
        });
    }

    public void setMediaDirection(boolean hold) {
        if (webrtcClient != null) {
            // hold true passes 1 to the client and false passes 2.
            webrtcClient.setMediaDirection(hold ? 1 : 2);
        }
    }

    /**
     * Wraps the arguments into a CallSession. The server IP becomes the unique id used in the
     * digest URI; the password answers the digest challenge and the remote user is stored with
     * setMessage.
     */
    public void setupCall(String lookupString, String callerId, String password, int defaultExpireSec, String serverIp, int serverPort, int mediaRecord, String remoteUser, int recordBox, String stunServer, String remark, CallEventHandler callEventHandler, String mediaEncryptionMode, String srtpOption, String turnServer, String turnStunServer, String turnId, String turnPassword) {
        // applyCallConfig also resets state and targetState to NONE. That reset is what lets
        // inviteCall or inboundCall start a new call after an earlier one.
        CallSession sipAccount = new CallSession();

        sipAccount.setLastNumber(lookupString);
        sipAccount.setContactName(callerId);
        sipAccount.setPassword(password);
        sipAccount.setUniqueId(serverIp);
        sipAccount.setMaxRingTime(defaultExpireSec);
        sipAccount.setCallType(mediaRecord);
        sipAccount.setMessage(remoteUser);
        sipAccount.setRemark(remark);
        applyCallConfig(sipAccount, serverIp, serverPort, mediaRecord, recordBox, stunServer, callEventHandler, mediaEncryptionMode, srtpOption, turnServer, turnStunServer, turnId, turnPassword);
    }
}
