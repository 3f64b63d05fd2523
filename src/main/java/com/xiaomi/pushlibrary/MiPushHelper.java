/*
 * Registers the app with the MiPush client, using the app id and key from string resources, and
 * checks the device type by running a getprop shell command and testing the KEY_VERSION_MIUI
 * property. It also keeps the push device token in a private SharedPreferences file. isInit is
 * true only after saveDeviceToken has stored a non-blank token. cleanDeviceToken makes it false
 * again.
 */
package com.xiaomi.pushlibrary;

import org.apache.commons.lang.StringUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Note：小米
 */
public class MiPushHelper {
    public static final String PUSH_TAG = "_PUSH_MI";
    private static final String TAG = MiPushHelper.class.getSimpleName();

    private static final String SP_NAME = "com.xiaomi.push.sp";
    private static final String SP_NAME_DEVICE_TOKEN = "device_token";

    /**
     * MIUI 版本号 ro.miui.ui.version.name
     */
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";

    public static void init(Context context) {
        Log.i(TAG + PUSH_TAG, "小米push初始化");
        MiPushClient.registerPush(context,
                context.getResources().getString(R.string.xiaomi_app_id),
                context.getResources().getString(R.string.xiaomi_app_key));
    }

    public static boolean isXiaoMi() {
        // An empty first output line and a null from a failed exec both count as false, so only a
        // set, non-empty property makes this true.
        return !TextUtils.isEmpty(getProp(KEY_VERSION_MIUI));
    }

    public static String getProp(String propertyName) {
        BufferedReader bufferedReader = null;
        try {
            // Only the first line of the command's output is read, which for getprop holds the
            // property value. An IOException is logged and yields null.
            Process process = Runtime.getRuntime().exec("getprop " + propertyName);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            String value = bufferedReader.readLine();
            bufferedReader.close();
            return value;
        } catch (IOException e) {
            Log.e(TAG, "Unable to read prop " + propertyName, e);
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isInit(Context context) {
        // Blank tokens count as not initialised, and so does the empty-string default that
        // getDeviceToken returns when no token is stored.
        return StringUtils.isNotBlank(getDeviceToken(context));
    }

    private static String getDeviceToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SP_NAME_DEVICE_TOKEN, "");
    }

    public static void saveDeviceToken(Context context, String id) {
        SharedPreferences settings = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SP_NAME_DEVICE_TOKEN, id);
        // commit writes to disk synchronously before returning, so the token is persisted by the
        // time this method ends.
        editor.commit();
    }

    public static void cleanDeviceToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Storing null removes the key, so getDeviceToken falls back to "" and isInit turns false.
        editor.putString(SP_NAME_DEVICE_TOKEN, null);
        editor.commit();
    }
}
