// A small replacement of MjSIP's org.zoolu.sip.message.BaseMessage (MjSIP is not served): a parsed SIP request or response.
package org.zoolu.sip.message;

import java.util.ArrayList;
import java.util.List;

import org.zoolu.sip.header.CSeqHeader;
import org.zoolu.sip.header.CallIdHeader;
import org.zoolu.sip.header.EndPointHeader;
import org.zoolu.sip.header.Header;
import org.zoolu.sip.header.StatusLine;
import org.zoolu.sip.header.ViaHeader;
import org.zoolu.sip.header.WwwAuthenticateHeader;

/**
 * Parsed leniently, as one WebSocket frame holds one message: lines may end in CRLF or LF, the
 * first empty line ends the headers and everything after it is the body, whatever
 * Content-Length says. Header names match case-insensitively; the first header of a name counts.
 */
public class BaseMessage {
    protected final String firstLine;
    protected final List<Header> headers = new ArrayList<>();
    protected final String body;

    public BaseMessage(String text) {
        String[] parts = text.replaceFirst("^(\r?\n)+", "").split("\r?\n\r?\n", 2);
        String[] lines = parts[0].split("\r?\n");
        firstLine = lines[0].trim();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.add(new Header(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim()));
            }
        }
        body = parts.length > 1 && !parts[1].isEmpty() ? parts[1] : null;
    }

    public boolean isResponse() {
        return firstLine.startsWith("SIP/");
    }

    public boolean isRequest() {
        return !isResponse();
    }

    /** The status line of a response; null for a request. */
    public StatusLine getStatusLine() {
        if (!isResponse()) {
            return null;
        }
        return new StatusLine(Integer.parseInt(firstLine.split(" ")[1]));
    }

    /** The first header of that name, or null. */
    public Header getHeader(String name) {
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }

    private String value(String name) {
        Header header = getHeader(name);
        return header == null ? null : header.getValue();
    }

    public CSeqHeader getCSeqHeader() {
        return value("CSeq") == null ? null : new CSeqHeader(value("CSeq"));
    }

    public CallIdHeader getCallIdHeader() {
        return value("Call-ID") == null ? null : new CallIdHeader(value("Call-ID"));
    }

    public ViaHeader getViaHeader() {
        return value("Via") == null ? null : new ViaHeader(value("Via"));
    }

    public EndPointHeader getFromHeader() {
        return value("From") == null ? null : new EndPointHeader("From", value("From"));
    }

    public EndPointHeader getToHeader() {
        return value("To") == null ? null : new EndPointHeader("To", value("To"));
    }

    public EndPointHeader getContactHeader() {
        return value("Contact") == null ? null : new EndPointHeader("Contact", value("Contact"));
    }

    public boolean hasWwwAuthenticateHeader() {
        return value("WWW-Authenticate") != null;
    }

    public WwwAuthenticateHeader getWwwAuthenticateHeader() {
        return value("WWW-Authenticate") == null ? null : new WwwAuthenticateHeader(value("WWW-Authenticate"));
    }

    /** The body, or null when the message has none. */
    public String getBody() {
        return body;
    }
}
