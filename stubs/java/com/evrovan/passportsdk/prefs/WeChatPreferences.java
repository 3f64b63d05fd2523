// Stand-in for com.evrovan.passportsdk.prefs.WeChatPreferences (the maker's passport SDK, not
// served): the WeChat app id, client id and secret and the login type in shared preferences.
package com.evrovan.passportsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class WeChatPreferences {

    private final SharedPreferences prefs;

    public WeChatPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("passport_wechat", Context.MODE_PRIVATE);
    }

    public void saveAppInfo(String appId, String clientId, String clientSecret) {
        prefs.edit().putString("appId", appId).putString("clientId", clientId)
                .putString("clientSecret", clientSecret).apply();
    }

    public void setLoginType(int loginType) {
        prefs.edit().putInt("loginType", loginType).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
