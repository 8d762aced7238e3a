// A small replacement of MjSIP's org.zoolu.sip.authentication.DigestAuthentication (MjSIP is not served): the answer to a Digest challenge.
package org.zoolu.sip.authentication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.zoolu.sip.header.Header;
import org.zoolu.sip.header.WwwAuthenticateHeader;
import org.zoolu.tools.Random;

/**
 * MD5 digest access authentication: RFC 2069 when qop is null, else RFC 2617 with that qop
 * ("auth", or "auth-int" which also digests the body).
 */
public class DigestAuthentication {
    private final String method, uri, qop, body, username, password;
    private final WwwAuthenticateHeader challenge;

    public DigestAuthentication(String method, String uri, WwwAuthenticateHeader challenge, String qop, String body, String username, String password) {
        this.method = method;
        this.uri = uri;
        this.challenge = challenge;
        this.qop = qop;
        this.body = body;
        this.username = username;
        this.password = password;
    }

    /** The Authorization header answering the challenge. */
    public Header getAuthorizationHeader() {
        String realm = challenge.getRealmParam();
        String nonce = challenge.getParameter("nonce");
        String opaque = challenge.getParameter("opaque");
        String ha1 = md5(username + ":" + realm + ":" + password);
        String ha2 = md5(method + ":" + uri + ("auth-int".equals(qop) ? ":" + md5(body == null ? "" : body) : ""));
        String cnonce = Random.nextNumString(16);
        String response = qop == null ? md5(ha1 + ":" + nonce + ":" + ha2)
                : md5(ha1 + ":" + nonce + ":00000001:" + cnonce + ":" + qop + ":" + ha2);
        String value = "Digest username=\"" + username + "\", realm=\"" + realm + "\", nonce=\"" + nonce
                + "\", uri=\"" + uri + "\", response=\"" + response + "\", algorithm=MD5"
                + (opaque == null ? "" : ", opaque=\"" + opaque + "\"")
                + (qop == null ? "" : ", qop=" + qop + ", nc=00000001, cnonce=\"" + cnonce + "\"");
        // Returns a plain Header named Authorization, where MjSIP's getAuthorizationHeader returns
        // an AuthorizationHeader, so callers here can read only its name and value.
        return new Header("Authorization", value);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
