// A small replacement of MjSIP's org.zoolu.sip.header.ViaHeader (MjSIP is not served): "Via: SIP/2.0/<transport> <host>;branch=...".
package org.zoolu.sip.header;

public class ViaHeader extends Header {
    public ViaHeader(String value) {
        super("Via", value);
    }

    public String getBranch() {
        return getParameter(value, "branch");
    }
}
