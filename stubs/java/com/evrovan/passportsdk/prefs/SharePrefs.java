// Stand-in for com.evrovan.passportsdk.prefs.SharePrefs (the maker's passport SDK, not served): the
// sharing token in shared preferences.
package com.evrovan.passportsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefs {

    private static SharePrefs instance;
    private final SharedPreferences prefs;

    private SharePrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("passport_share", Context.MODE_PRIVATE);
    }

    public static synchronized SharePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SharePrefs(context);
        }
        return instance;
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    public void saveToken(String token) {
        prefs.edit().putString("token", token).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
