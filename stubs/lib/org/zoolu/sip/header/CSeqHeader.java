// A small replacement of MjSIP's org.zoolu.sip.header.CSeqHeader (MjSIP is not served): "CSeq: <number> <method>".
package org.zoolu.sip.header;

public class CSeqHeader extends Header {
    public CSeqHeader(String value) {
        super("CSeq", value);
    }

    public long getSequenceNumber() {
        return Long.parseLong(value.trim().split("\\s+")[0]);
    }

    public String getMethod() {
        String[] parts = value.trim().split("\\s+");
        return parts[parts.length - 1];
    }
}
