// A small replacement of MjSIP's org.zoolu.sip.header.Header (MjSIP is not served): one SIP header line.
package org.zoolu.sip.header;

public class Header {
    protected final String name;
    protected final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * The value of a ";name=value" parameter in params (unquoted; "" for a bare name), or null.
     */
    protected static String getParameter(String params, String name) {
        for (String param : params.split(";")) {
            int eq = param.indexOf('=');
            if ((eq < 0 ? param : param.substring(0, eq)).trim().equalsIgnoreCase(name)) {
                return eq < 0 ? "" : param.substring(eq + 1).trim().replace("\"", "");
            }
        }
        return null;
    }

    /** The header line as it goes on the wire: "Name: value" and CRLF. */
    @Override
    public String toString() {
        return name + ": " + value + "\r\n";
    }
}
