// Stand-in for com.evrovan.passportsdk.util.MobileUtil (the maker's passport SDK, not served): the
// install's instance id, made once and kept in the app's preferences.
package com.evrovan.passportsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MobileUtil {

    private static final String PREFS = "passport_mobile";
    private static final String KEY_INSTANCE_ID = "instance_id";

    public static synchronized String getInstanceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_INSTANCE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_INSTANCE_ID, id).apply();
        }
        return id;
    }
}
