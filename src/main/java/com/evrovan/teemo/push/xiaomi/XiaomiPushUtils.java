/*
 * Static helpers for Xiaomi push. registerPush passes the app id and key from resources to
 * MiPushClient, and isMiuiRom decides from a system property read through getSystemProperty. The
 * token helpers read, write and clear device_token in a private preferences file and check it with
 * PushTokenValidator.
 */
package com.evrovan.teemo.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.teemo.push.PushTokenValidator;
import com.evrovan.teemo.pushlibrary.R;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class XiaomiPushUtils {

    private static final String TAG = XiaomiPushUtils.class.getSimpleName();

    public static void registerPush(Context ctx) {
        Log.i(TAG + "_PUSH", "");
        MiPushClient.registerPush(ctx, ctx.getResources().getString(R.string.xiaomi_app_id), ctx.getResources().getString(R.string.xiaomi_app_key));
    }

    /**
     * Any non-empty output counts as a MIUI ROM; a null from a failed read counts as not MIUI,
     * since TextUtils.isEmpty accepts null.
     */
    public static boolean isMiuiRom() {
        String prop = getSystemProperty("");
        boolean isMiuiRom = !TextUtils.isEmpty(prop);
        Log.d(TAG, "" + isMiuiRom + "" + prop);
        return isMiuiRom;
    }

    /**
     * Runs the getprop command in a child process and returns the first line of its output,
     * without waiting for the process to exit. It returns null when starting or reading throws
     * IOException, and also when the process prints nothing, because readLine returns null at end
     * of stream.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            // Closing here and again in finally does no harm, because closing an already closed
            // BufferedReader has no effect.
            input.close();
        } catch (IOException ex) {
            Log.e(TAG, "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    public static boolean hasDeviceToken(Context context) {
        return PushTokenValidator.isValidToken(getDeviceToken(context));
    }

    public static String getDeviceToken(Context context) {
        android.content.SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        return sharedPreferences.getString("device_token", "");
    }

    /**
     * commit writes synchronously; its result is ignored.
     */
    public static void saveDeviceToken(Context context, String token) {
        android.content.SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("device_token", token);
        editor.commit();
    }

    public static void clearDeviceToken(Context context) {
        android.content.SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        // Putting null removes the key, so getDeviceToken then returns its default.
        editor.putString("device_token", null);
        editor.commit();
    }

}
