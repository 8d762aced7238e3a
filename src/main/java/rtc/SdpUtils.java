package rtc;

import java.util.LinkedList;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Moves ICE candidates between an SDP text and a list: parse splits the "a=candidate:" lines
 * off, withCandidates writes a list back into the media sections they belong to.
 */
public class SdpUtils {
    public final SessionDescription description;
    public final List<IceCandidate> candidates;

    private SdpUtils(SessionDescription description, List<IceCandidate> candidates) {
        this.description = description;
        this.candidates = candidates;
    }

    /**
     * The description keeps every other line, with CRLF endings. Each candidate takes the index
     * of its media section and the mid seen so far in it (the index when there is none).
     */
    public static SdpUtils parse(SessionDescription sessionDescription) {
        StringBuilder rest = new StringBuilder();
        List<IceCandidate> candidates = new LinkedList<>();
        int index = -1;
        String mid = null;
        for (String line : sessionDescription.description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                index++;
                mid = String.valueOf(index);
            } else if (line.startsWith("a=mid:")) {
                mid = line.substring(6);
            }
            if (line.startsWith("a=candidate:")) {
                candidates.add(new IceCandidate(mid, Math.max(index, 0), line.substring(2)));
            } else if (!line.isEmpty()) {
                rest.append(line).append("\r\n");
            }
        }
        return new SdpUtils(new SessionDescription(sessionDescription.type, rest.toString()), candidates);
    }

    /**
     * The SDP text of the description with each candidate appended to the end of the media
     * section its sdpMLineIndex names.
     */
    public static String withCandidates(SessionDescription sessionDescription, List<IceCandidate> candidates) {
        StringBuilder sdp = new StringBuilder();
        int index = -1;
        for (String line : sessionDescription.description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                appendCandidates(sdp, candidates, index);
                index++;
            }
            if (!line.isEmpty()) {
                sdp.append(line).append("\r\n");
            }
        }
        appendCandidates(sdp, candidates, index);
        return sdp.toString();
    }

    private static void appendCandidates(StringBuilder sdp, List<IceCandidate> candidates, int index) {
        for (IceCandidate candidate : candidates) {
            if (index >= 0 && candidate.sdpMLineIndex == index) {
                sdp.append("a=").append(candidate.sdp).append("\r\n");
            }
        }
    }
}
