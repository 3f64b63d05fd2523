// Stand-in for com.evrovan.passportsdk.util.Logger, the passport SDK's log helper (the maker's
// package, not served): hands each line on to android.util.Log.
package com.evrovan.passportsdk.util;

import android.util.Log;

public class Logger {

    private static boolean debug;

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
