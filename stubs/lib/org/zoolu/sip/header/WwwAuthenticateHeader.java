// A small replacement of MjSIP's org.zoolu.sip.header.WwwAuthenticateHeader (MjSIP is not served): a Digest challenge.
package org.zoolu.sip.header;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WwwAuthenticateHeader extends Header {
    private static final Pattern param = Pattern.compile("([\\w-]+)\\s*=\\s*(\"([^\"]*)\"|[^\\s,]+)");

    public WwwAuthenticateHeader(String value) {
        super("WWW-Authenticate", value);
    }

    /** A challenge parameter such as nonce, opaque or algorithm (unquoted), or null. */
    public String getParameter(String name) {
        Matcher m = param.matcher(value);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(name)) {
                return m.group(3) != null ? m.group(3) : m.group(2);
            }
        }
        return null;
    }

    /** The realm, or "" when the challenge names none. */
    public String getRealmParam() {
        String realm = getParameter("realm");
        return realm == null ? "" : realm;
    }
}
