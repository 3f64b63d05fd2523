// Stand-in for com.evrovan.passportsdk.log.LogManager, the passport SDK's usage statistics (the
// maker's package, not served): product events are counted in the app's preferences and written
// to the log; an upload check answers its callback with the counts and clears them (the stand-in
// sends them nowhere).
package com.evrovan.passportsdk.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.passportsdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class LogManager {

    public enum CheckType {
        UPLOAD
    }

    public interface CheckCallback {
        void onSuccess(Object data);

        void onFail(int code, String message);

        void onException(Throwable t);
    }

    private static final String PREFS = "passport_log";
    private static LogManager instance;

    private final SharedPreferences prefs;

    private LogManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized LogManager getInstance(Context context) {
        if (instance == null) {
            instance = new LogManager(context);
        }
        return instance;
    }

    public synchronized void addProduct(String tag, String event) {
        Logger.i(tag, "[product] " + event);
        prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).apply();
    }

    public synchronized void checkLog(CheckType type, CheckCallback callback) {
        Map<String, Object> counts = new HashMap<String, Object>(prefs.getAll());
        prefs.edit().clear().apply();
        if (callback != null) {
            callback.onSuccess(counts);
        }
    }
}
