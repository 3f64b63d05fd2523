// Stand-in for com.evrovan.plus.SogouPlus, the maker's statistics SDK (not served): it keeps the
// app id and channel the app sets, counts the events and exceptions it is told about in memory
// and sends nothing. hasInitialized() is true once an app id is set.
package com.evrovan.plus;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class SogouPlus {

    private static String appId;
    private static String channel;
    private static int eventCount;
    private static int exceptionCount;

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setChannel(String name) {
        channel = name;
    }

    public static String getChannel() {
        return channel;
    }

    public static boolean hasInitialized() {
        return appId != null && appId.length() > 0;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        eventCount++;
    }

    public static void onException(Throwable error) {
        exceptionCount++;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
