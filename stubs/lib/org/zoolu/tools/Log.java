// A small replacement of MjSIP's org.zoolu.tools.Log (MjSIP is not served): static log lines on the console.
package org.zoolu.tools;

public class Log {
    /** 0 logs nothing; any higher level logs info and error lines. */
    public static int logLevel = 0;

    public static void i(String tag, String message) {
        if (logLevel > 0) {
            System.out.println(tag + ": " + message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (logLevel > 0) {
            System.err.println(tag + ": " + message);
            throwable.printStackTrace();
        }
    }
}
