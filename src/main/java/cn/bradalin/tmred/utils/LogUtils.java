package cn.bradalin.tmred.utils;

import android.util.Log;

/**
 * The app's log front: every call goes to android.util.Log under the tag it is given; calls
 * without a tag log under TAG. The short names (d, i, e, v) and the long ones (debug, info,
 * error, log...) are the same levels under the names the callers use.
 */
public class LogUtils {
    public static final String TAG = "tmred";

    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    public static void d(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, text(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void debug(String tag, Object msg) {
        Log.d(tag, text(msg));
    }

    public static void logDebug(String tag, Object msg) {
        Log.d(tag, text(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void log(String tag, Object msg) {
        Log.d(tag, text(msg));
    }

    public static void log(String tag, Object msg, Throwable tr) {
        Log.e(tag, text(msg), tr);
    }

    public static void logTagged(String tag, Object msg) {
        Log.d(tag, text(msg));
    }

    public static void logWithTag(String tag, Object msg) {
        Log.d(tag, text(msg));
    }

    public static void logMessage(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void print(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void print(String tag, Object msg) {
        Log.d(tag, text(msg));
    }

    public static void b(String tag, Object msg) {
        Log.d(tag, text(msg));
    }

    public static void v(String tag, Object msg) {
        Log.v(tag, text(msg));
    }

    public static void verbose(String msg) {
        Log.v(TAG, text(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, text(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, text(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, text(msg));
    }

    public static void logInfo(String tag, Object msg) {
        Log.i(tag, text(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(tag, text(msg));
    }

    public static void error(String tag, Object msg, Throwable tr) {
        Log.e(tag, text(msg), tr);
    }

    public static void e(String tag, Object msg, Throwable tr) {
        Log.e(tag, text(msg), tr);
    }

    public static void a(String tag, Object msg, Throwable tr) {
        Log.e(tag, text(msg), tr);
    }

    public static void logError(String tag, Object msg, Throwable tr) {
        Log.e(tag, text(msg), tr);
    }

    public static void logException(String tag, Object msg, Throwable tr) {
        Log.e(tag, text(msg), tr);
    }
}
