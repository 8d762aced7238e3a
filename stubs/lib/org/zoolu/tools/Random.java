// A small replacement of MjSIP's org.zoolu.tools.Random (MjSIP is not served): random digit strings for tags and branches.
package org.zoolu.tools;

import java.security.SecureRandom;

public class Random {
    private static final SecureRandom random = new SecureRandom();

    /** A string of length random decimal digits. */
    public static String nextNumString(int length) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < length; i++) {
            digits.append((char) ('0' + random.nextInt(10)));
        }
        return digits.toString();
    }
}
