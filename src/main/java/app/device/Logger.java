package app.device;

import android.util.Log;

public abstract class Logger {
    public static int level;
    /**
     * Send a {@link Log }.{@link Log#DEBUG} log message.
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void debug(String tag, String msg) {
        if(level >= 4) {
            Log.d(tag, msg);
        }

    }

    /**
     * Send an {@link Log }.{@link Log#ERROR} log message.
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void error(String tag, String msg) {
        if(level >= 1) {
            Log.e(tag, msg);
        }

    }

    public static void errorWithThrowable(String tag, String msg, Throwable th) {
        if(level >= 1) {
            Log.e(tag, msg, th);
        }

    }

    /**
     * Send an {@link Log }.{@link Log#INFO} log message.
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void info(String tag, String msg) {
        if(level >= 3) {
            Log.i(tag, msg);
        }

    }

    /**
     * Send an {@link Log }.{@link Log#VERBOSE} log message.
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void verbose(String tag, String msg) {
        if(level >= 5) {
            Log.v(tag, msg);
        }

    }

    /**
     * Send an {@link Log }.{@link Log#WARN} log message.
     * @param tag Used to identify the source of a log message. It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static void warn(String tag, String msg) {
        if(level >= 2) {
            Log.w(tag, msg);
        }

    }
}
