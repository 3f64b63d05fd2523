// Stand-in for com.alipay.sdk.g.h, the Alipay SDK's logger under its obfuscated name (Alipay is
// not served; "_2" because the app's files name it so): hands on to android.util.Log.
package com.alipay.sdk.g;

import android.util.Log;

public class h_2 {

    private static final String TAG = "alipay";

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
