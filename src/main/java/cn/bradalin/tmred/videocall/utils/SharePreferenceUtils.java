/*
 * Lazily created singleton that reads and writes typed values in one private preferences file.
 * Every getter supplies a default for a missing key, and every setter writes a single key with
 * commit, which blocks until the write is stored.
 */
package cn.bradalin.tmred.videocall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bradalin.tmred.app.AppContextLike;

/**
 * Typed access to the app's preferences file (the one PreferenceStore uses), for the video call
 * counters and flags.
 */
public class SharePreferenceUtils {
    private static final String PREFS_NAME = "cn.bradalin.tmred";
    private static SharePreferenceUtils instance;

    public static synchronized SharePreferenceUtils getInstance() {
        if (instance == null) {
            instance = new SharePreferenceUtils();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // Fetched from the app context on every call instead of kept; the platform hands back the
        // same object for the same name.
        return AppContextLike.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getStringSP(String key) {
        // A missing key reads as an empty string.
        return prefs().getString(key, "");
    }

    public void setStringSP(String key, String value) {
        // commit writes synchronously on the calling thread.
        prefs().edit().putString(key, value).commit();
    }

    public int getIntSP(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void setIntSP(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public long getLongSP(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void setLongSP(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBooleanSP(String key) {
        return prefs().getBoolean(key, false);
    }

    public boolean getBooleanSP(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setBooleanSP(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }
}
