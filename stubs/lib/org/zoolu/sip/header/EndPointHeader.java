// A small replacement of MjSIP's org.zoolu.sip.header.EndPointHeader (MjSIP is not served): a From, To or Contact header.
package org.zoolu.sip.header;

import org.zoolu.sip.address.NameAddress;

public class EndPointHeader extends Header {
    public EndPointHeader(String name, String value) {
        super(name, value);
    }

    /** The name-address part: up to the closing '>', or up to the first ';' without brackets. */
    public NameAddress getNameAddress() {
        int end = value.indexOf('>');
        return new NameAddress(end >= 0 ? value.substring(0, end + 1) : value.split(";")[0]);
    }

    /** A header parameter (after the name-address), such as tag or expires; null when absent. */
    public String getParameter(String name) {
        int end = value.indexOf('>');
        return getParameter(end >= 0 ? value.substring(end + 1) : value.substring(value.split(";")[0].length()), name);
    }

    public String getTag() {
        return getParameter("tag");
    }
}
