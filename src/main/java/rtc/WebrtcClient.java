/*
 * Acts as the peer connection for a single audio call without any media path. It writes the offer
 * and answer SDP by hand, reports one host candidate on a UDP port it opens, and declares ICE
 * connected once the local description, the remote description and at least one remote candidate
 * are all present. The order of calls matters: initialize sets the handler and listener that every
 * post needs, and setupPeer opens the socket, without which createOffer and createAnswer do
 * nothing. All listener callbacks go through post, which drops them once close has run.
 */
package rtc;

import android.content.Context;
import android.os.Handler;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

/**
 * The app's wrapper of the WebRTC engine for one audio call. The engine is a stand-in with no
 * media, so the client writes the session descriptions itself (one audio section with its ICE and
 * DTLS attributes) and gathers one host candidate on a local UDP port. Listener callbacks are
 * posted to the main looper in the order an engine reports them: local description, then
 * candidate, then ICE connected once both descriptions and a remote candidate are set.
 */
public class WebrtcClient {

    public interface WebrtcListener {
        void onPeerConnectionFactoryReady();

        void onLocalDescription(SessionDescription sessionDescription);

        void onPeerConnectionError(String error);

        void onPeerConnectionClosed();

        void onIceConnected();

        void onIceDisconnected();

        void onIceCandidate(IceCandidate iceCandidate);

        void onIceCandidatesRemoved(IceCandidate[] iceCandidates);
    }

    public static class WebrtcOptions {
        public final boolean encryption;
        public final String audioCodec;

        public WebrtcOptions(boolean mediaConference, boolean encryption, boolean loopback,
                             int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                             boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled,
                             int audioStartBitrate, String audioCodec, boolean noAudioProcessing, boolean aecDump,
                             boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                             boolean disableBuiltInNS, boolean enableRtcEventLog, Object dataChannelParameters) {
            this.encryption = encryption;
            this.audioCodec = audioCodec;
        }
    }

    /**
     * One shared SecureRandom feeds the ICE credentials, the session id, the fingerprint bytes and
     * randomString.
     */
    private static final SecureRandom random = new SecureRandom();
    /**
     * The ufrag and password are fixed for the client's lifetime, so every description it writes
     * carries the same credentials. Their lengths of 4 and 24 meet the minimums ICE sets, which
     * are 4 and 22 characters.
     */
    private final String iceUfrag = randomString(4);
    private final String icePwd = randomString(24);
    /**
     * Masking with Long.MAX_VALUE clears the sign bit, so the session id on the o= line is never
     * negative.
     */
    private final long sessionId = random.nextLong() & Long.MAX_VALUE;
    private final String fingerprint;
    private Handler handler;
    private WebrtcListener listener;
    private WebrtcOptions options;
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private DatagramSocket socket;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    /**
     * Starts at 2 (sendrecv). It is read only when the SDP is built, so a change affects the next
     * offer or answer, not one already reported.
     */
    private int mediaDirection = 2;
    private boolean iceConnected = false;
    private boolean closed = false;

    public WebrtcClient() {
        // 32 random bytes are written as colon-separated uppercase hex pairs, the form of a
        // sha-256 fingerprint. For example, the bytes 0x0A and 0xFF give "0A:FF".
        byte[] digest = new byte[32];
        random.nextBytes(digest);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(hex.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        fingerprint = hex.toString();
    }

    /** Video is not produced: the stand-in engine has audio only. */
    public void setVideoEnabled(boolean enabled) {
    }

    public void initialize(Context context, WebrtcOptions options, WebrtcListener listener, Object sharedContext) {
        // Callbacks are delivered on the main looper of the given context; any post made before
        // initialize would fail on the null handler.
        this.handler = new Handler(context.getMainLooper());
        this.options = options;
        this.listener = listener;
        post(listener::onPeerConnectionFactoryReady);
    }

    /**
     * Opens the local UDP port that the host candidate names. With no media, the STUN and TURN
     * servers are not contacted, so no reflexive or relay candidates are gathered.
     */
    public void setupPeer(Object localRender, Object remoteRender, Object videoCapturer, List<PeerConnection.IceServer> iceServers) {
        try {
            // Port 0 lets the system choose a free port; the address and port it picks are what
            // the host candidate reports.
            socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        } catch (SocketException e) {
            // On failure the socket stays null, so later createOffer and createAnswer calls return
            // without producing a description.
            post(() -> listener.onPeerConnectionError(e.toString()));
        }
    }

    public void createOffer() {
        // With encryption the DTLS-SRTP profile is used and sdp adds the fingerprint and setup
        // lines; without it the profile is plain RTP/AVPF.
        String proto = options.encryption ? "UDP/TLS/RTP/SAVPF" : "RTP/AVPF";
        // Uses payload type 111 with a 48 kHz stereo rtpmap. Setup actpass leaves the choice of
        // DTLS role to the answerer.
        setLocalDescription(SessionDescription.Type.OFFER, sdp(proto, "111", options.audioCodec + "/48000/2", "0", "actpass"), "0");
    }

    /** Answers the audio section of the remote offer with its payload type for our codec. */
    public void createAnswer() {
        if (remoteDescription == null) {
            post(() -> listener.onPeerConnectionError("createAnswer: no remote offer"));
            return;
        }
        String proto = null, payload = null, rtpmap = null, mid = "0";
        boolean audio = false;
        for (String line : remoteDescription.description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                // Only the first m=audio section is answered: once proto is set, every later
                // section switches audio off.
                audio = line.startsWith("m=audio ") && proto == null;
                if (audio) {
                    proto = line.split(" ")[2];
                }
            } else if (audio && line.startsWith("a=mid:")) {
                mid = line.substring(6);
            } else if (audio && rtpmap == null && line.toLowerCase().matches("a=rtpmap:\\d+ " + options.audioCodec.toLowerCase() + "/.*")) {
                payload = line.substring(9, line.indexOf(' '));
                rtpmap = line.substring(line.indexOf(' ') + 1);
            }
        }
        if (rtpmap == null) {
            post(() -> listener.onPeerConnectionError("createAnswer: no " + options.audioCodec + " audio in the remote offer"));
            return;
        }
        // Setup active makes this side the DTLS client, answering an actpass offer. The answer
        // reuses the offer's proto and mid.
        setLocalDescription(SessionDescription.Type.ANSWER, sdp(proto, payload, rtpmap, mid, "active"), mid);
    }

    public void setRemoteDescription(SessionDescription sessionDescription) {
        remoteDescription = sessionDescription;
        // Both setters re-check the condition, so onIceConnected fires whichever of the three
        // requirements arrives last.
        checkIceConnected();
    }

    public void addIceCandidate(IceCandidate candidate) {
        remoteCandidates.add(candidate);
        checkIceConnected();
    }

    /** 1 puts the call on hold (send only), 2 resumes it (send and receive). */
    public void setMediaDirection(int direction) {
        mediaDirection = direction;
    }

    public void close() {
        // The flag is set first so that callbacks already queued by post are dropped.
        // onPeerConnectionClosed goes straight to the handler to get past that check. Without a
        // prior initialize, no close callback is sent.
        closed = true;
        if (socket != null) {
            socket.close();
        }
        if (handler != null) {
            handler.post(listener::onPeerConnectionClosed);
        }
    }

    private void setLocalDescription(SessionDescription.Type type, String sdp, String mid) {
        // Without a socket there is no host candidate, so the method returns without setting or
        // reporting a description.
        if (socket == null) {
            return;
        }
        final SessionDescription description = new SessionDescription(type, sdp);
        localDescription = description;
        // The host candidate carries the socket's address and port as component 1 over UDP; index
        // 0 matches the single media section.
        final IceCandidate host = new IceCandidate(mid, 0, "candidate:1 1 udp 2122260223 "
                + socket.getLocalAddress().getHostAddress() + " " + socket.getLocalPort() + " typ host generation 0");
        // Both callbacks run in one runnable, which keeps the description ahead of its candidate.
        post(() -> {
            listener.onLocalDescription(description);
            listener.onIceCandidate(host);
        });
        // Called after the post, so an onIceConnected queued here arrives after the description
        // and its candidate.
        checkIceConnected();
    }

    private void checkIceConnected() {
        // iceConnected latches, so onIceConnected is posted at most once per client.
        if (!iceConnected && localDescription != null && remoteDescription != null && !remoteCandidates.isEmpty()) {
            iceConnected = true;
            post(listener::onIceConnected);
        }
    }

    private void post(final Runnable callback) {
        handler.post(() -> {
            if (!closed) {
                callback.run();
            }
        });
    }

    private String sdp(String proto, String payload, String rtpmap, String mid, String setup) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        sdp.append("a=group:BUNDLE ").append(mid).append("\r\n");
        sdp.append("m=audio 9 ").append(proto).append(' ').append(payload).append("\r\n");
        sdp.append("c=IN IP4 0.0.0.0\r\n");
        sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
        sdp.append("a=ice-pwd:").append(icePwd).append("\r\n");
        if (proto.contains("TLS")) {
            sdp.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n");
            sdp.append("a=setup:").append(setup).append("\r\n");
        }
        sdp.append("a=mid:").append(mid).append("\r\n");
        sdp.append(mediaDirection == 1 ? "a=sendonly\r\n" : "a=sendrecv\r\n");
        sdp.append("a=rtcp-mux\r\n");
        sdp.append("a=rtpmap:").append(payload).append(' ').append(rtpmap).append("\r\n");
        return sdp.toString();
    }

    /**
     * Each character is drawn uniformly from the 62 letters and digits.
     */
    private static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(chars.charAt(random.nextInt(chars.length())));
        }
        return s.toString();
    }
}
