// Stand-in for com.evrovan.passportsdk.util.PreferenceUtil (the maker's passport SDK, not served):
// the signed-in session (sgid), user info, third-party open id and login type in shared preferences.
package com.evrovan.passportsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private static final String PREFS = "passport_session";
    private static final String KEY_SGID = "sgid";
    private static final String KEY_USERINFO = "userinfo";
    private static final String KEY_OPEN_ID = "third_part_open_id";
    private static final String KEY_LOGIN_TYPE = "login_type";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static String getSgid(Context context) {
        return prefs(context).getString(KEY_SGID, null);
    }

    public static void setSgid(Context context, String sgid) {
        put(context, KEY_SGID, sgid);
    }

    public static void removeSgid(Context context) {
        remove(context, KEY_SGID);
    }

    public static String getUserinfo(Context context) {
        return prefs(context).getString(KEY_USERINFO, null);
    }

    public static void setUserinfo(Context context, String userinfo) {
        put(context, KEY_USERINFO, userinfo);
    }

    public static void removeUserinfo(Context context) {
        remove(context, KEY_USERINFO);
    }

    public static String getThirdPartOpenId(Context context) {
        return prefs(context).getString(KEY_OPEN_ID, null);
    }

    public static void setThirdPartOpenId(Context context, String openId) {
        put(context, KEY_OPEN_ID, openId);
    }

    public static void removeThirdPartOpenId(Context context) {
        remove(context, KEY_OPEN_ID);
    }

    public static String getLoginType(Context context) {
        return prefs(context).getString(KEY_LOGIN_TYPE, null);
    }

    public static void setLoginType(Context context, String loginType) {
        put(context, KEY_LOGIN_TYPE, loginType);
    }

    public static void removeLoginType(Context context) {
        remove(context, KEY_LOGIN_TYPE);
    }
}
