// A small replacement of MjSIP's org.zoolu.sip.header.StatusLine (MjSIP is not served): the first line of a SIP response.
package org.zoolu.sip.header;

public class StatusLine {
    private final int code;

    public StatusLine(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
