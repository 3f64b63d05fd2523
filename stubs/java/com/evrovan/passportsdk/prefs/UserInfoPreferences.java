// Stand-in for com.evrovan.passportsdk.prefs.UserInfoPreferences (the maker's passport SDK, not
// served): the signed-in user's info in the preferences file PACKAGE.pp_userinfo, which the SSO
// account scan reads; each value is stored as EncryptTool.a of its text.
package com.evrovan.passportsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.passportsdk.codec.EncryptTool;

import java.util.Map;

public class UserInfoPreferences {

    private static UserInfoPreferences instance;
    private final SharedPreferences prefs;

    private UserInfoPreferences(Context context) {
        Context app = context.getApplicationContext();
        prefs = app.getSharedPreferences(app.getPackageName() + ".pp_userinfo", Context.MODE_PRIVATE);
    }

    public static synchronized UserInfoPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoPreferences(context);
        }
        return instance;
    }

    public void writeMap(Map<String, Object> values) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            editor.putString(entry.getKey(), EncryptTool.a(String.valueOf(entry.getValue())));
        }
        editor.apply();
    }

    public void clearPrefs() {
        prefs.edit().clear().apply();
    }
}
