// Stand-in for com.umeng.commonsdk.UMConfigure of the Umeng SDK (not served): keeps the app key
// and push secret the app configures, which the push stand-in makes its token from.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static String appKey;
    private static String pushSecret;
    private static boolean logEnabled;

    /**
     * Only key and secret are kept; Umeng's init also uses context, channel and device type.
     */
    public static void init(Context context, String key, String channel, int deviceType, String secret) {
        appKey = key;
        pushSecret = secret;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getPushSecret() {
        return pushSecret;
    }
}
