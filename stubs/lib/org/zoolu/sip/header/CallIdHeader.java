// A small replacement of MjSIP's org.zoolu.sip.header.CallIdHeader (MjSIP is not served): "Call-ID: <id>".
package org.zoolu.sip.header;

public class CallIdHeader extends Header {
    public CallIdHeader(String value) {
        super("Call-ID", value);
    }

    public String getCallId() {
        return value;
    }
}
