// Stand-in for com.crashlytics.android.Crashlytics (crash reporting, never on a registry): a plain
// stand-in that sends nothing anywhere; it keeps the user identifier and writes uncaught
// exceptions with it to the log before the previous handler runs.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static volatile String userIdentifier;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    @Override
    protected void onStart(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                // This only logs the crash, unlike Crashlytics, which saves a report and uploads
                // it.
                Log.e(TAG, "crash of user " + userIdentifier, error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
