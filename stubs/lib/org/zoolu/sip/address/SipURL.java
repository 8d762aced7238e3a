// A small replacement of MjSIP's org.zoolu.sip.address.SipURL (MjSIP is not served): a sip: or sips: URI.
package org.zoolu.sip.address;

public class SipURL {
    private final String url;

    public SipURL(String url) {
        this.url = url;
    }

    /** The user part before '@', or null when the URI has none. */
    public String getUserName() {
        int at = url.indexOf('@');
        if (at < 0) {
            return null;
        }
        String user = url.substring(url.indexOf(':') + 1, at);
        return user.split("[:;]")[0];
    }

    @Override
    public String toString() {
        return url;
    }
}
