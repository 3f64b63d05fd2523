/*
 * Static helpers around OppoPushManager and a private preferences file that keeps the OPPO device
 * token under the key device_token. initPush registers only when PushMessageDecoder reports push
 * as enabled, and unregisterIfTokenMissing unregisters when the stored token fails
 * PushTokenValidator. The token is written by OppoPushCallback after a successful registration.
 */
package com.evrovan.teemo.push.oppo;

import android.content.Context;
import android.util.Log;

import com.evrovan.teemo.push.PushMessageDecoder;
import com.evrovan.teemo.push.PushTokenValidator;

public class OppoPushUtils {

    private static final String TAG = OppoPushUtils.class.getSimpleName();

    public static boolean isOppoPushSupported(Context context) {
        boolean b = OppoPushManager.getInstance().checkSupport(context);
        Log.d(TAG + "_PUSH", "isSupportOppoPush:" + b);
        return b;
    }

    public static void initPush(Context context) {
        if (PushMessageDecoder.isPushEnabled(context)) {
            OppoPushManager.getInstance().register(context);
        }
    }

    public static void unregisterIfTokenMissing(Context context) {
        // A missing key yields the default that getDeviceToken returns, and whether that counts as
        // a token is left to PushTokenValidator.
        if (!hasDeviceToken(context)) {
            OppoPushManager.getInstance().unregister();
        }
    }

    public static boolean hasDeviceToken(Context context) {
        return PushTokenValidator.isValidToken(getDeviceToken(context));
    }

    public static String getDeviceToken(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        android.content.SharedPreferences sharedPreferences = context.getSharedPreferences("com.oppo.push.sp", 0);
        return sharedPreferences.getString("device_token", "");
    }

    public static void saveDeviceToken(Context context, String token) {
        android.content.SharedPreferences sharedPreferences = context.getSharedPreferences("com.oppo.push.sp", 0);
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("device_token", token);
        // commit writes synchronously and its boolean result is ignored, so the write has finished
        // before the callback broadcasts the token.
        editor.commit();
    }

    public static void clearDeviceToken(Context context) {
        android.content.SharedPreferences sharedPreferences = context.getSharedPreferences("com.oppo.push.sp", 0);
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        // Putting null through the editor removes the key, so later reads fall back to
        // getDeviceToken's default.
        editor.putString("device_token", null);
        editor.commit();
    }

}
