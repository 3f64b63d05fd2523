package cn.bradalin.tmred.utils;

import android.util.Log;

/**
 * Tagged logging for the push code, written to the platform log.
 */
public class Logger {
    private static final String TAG = "tmred";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
