/*
 * Sends messages to Android's log at four levels under one fixed tag. Each level has several alias
 * methods that forward to debug, info, warn or error. The overloads taking a Throwable pass it on,
 * so the log also shows its stack trace.
 */
package app.util;

import android.util.Log;

// diagnostic output only; the scrambled call sites use several names for each level
public class Logger {
    /**
     * Every message of this class shares this tag, so filtering logcat by it shows all of them
     * together.
     */
    private static final String TAG = "Launcher";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void verbose(String msg) {
        debug(msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void logMessage(String msg) {
        debug(msg);
    }

    public static void logTiming(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void w(String msg) {
        warn(msg);
    }

    /**
     * This is the only warning overload with a Throwable, and it stays at warn level.
     */
    public static void warning(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(String msg) {
        error(msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void logError(String msg, Throwable t) {
        error(msg, t);
    }

    public static void logException(String msg, Throwable t) {
        error(msg, t);
    }

    public static void exception(String msg, Throwable t) {
        error(msg, t);
    }

    public static void logThrowable(String msg, Throwable t) {
        error(msg, t);
    }

    public static void e(String msg, Throwable t) {
        error(msg, t);
    }

    /**
     * Unlike log(String), which writes at debug level, this overload writes at error level.
     */
    public static void log(String msg, Throwable t) {
        error(msg, t);
    }
}
