// A plain stand-in of WebRTC's org.webrtc.IceCandidate (the media engine is not served): one ICE candidate line.
package org.webrtc;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    /** The candidate line without its "a=" prefix, e.g. "candidate:1 1 udp 2122260223 127.0.0.1 50000 typ host". */
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
