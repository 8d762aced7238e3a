// A small replacement of MjSIP's org.zoolu.sip.address.NameAddress (MjSIP is not served): an optional display name and a URI.
package org.zoolu.sip.address;

public class NameAddress {
    private final String displayName;
    private final SipURL address;

    /** Parses "\"Name\" <sip:user@host>", "Name <sip:...>", "<sip:...>" or a bare URI. */
    public NameAddress(String text) {
        int open = text.indexOf('<');
        if (open >= 0) {
            String name = text.substring(0, open).trim().replace("\"", "");
            displayName = name.isEmpty() ? null : name;
            int close = text.indexOf('>', open);
            address = new SipURL(text.substring(open + 1, close < 0 ? text.length() : close).trim());
        } else {
            displayName = null;
            address = new SipURL(text.trim());
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public SipURL getAddress() {
        return address;
    }
}
