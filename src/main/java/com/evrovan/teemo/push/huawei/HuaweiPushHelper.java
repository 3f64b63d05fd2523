/*
 * Static entry points for the Huawei push channel. connectClient and disconnectClient forward to
 * the HuaweiPushManager singleton. The token helpers read and write "device_token" in the private
 * "com.huawei.push.sp" preference file, and isHuawei checks a system property.
 */
package com.evrovan.teemo.push.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evrovan.teemo.push.PushTokenValidator;

import java.lang.reflect.Method;

/**
 * @class HuaweiPushHelper
 * @description 华为推送辅助方法
 */
public class HuaweiPushHelper {

    private static final String TAG = HuaweiPushHelper.class.getSimpleName();

    public static void connectClient(Activity act){
        Log.d(TAG + "_PUSH", "onCreate - initHMSClient ");
        HuaweiPushManager.getInstance().init(act);
    }

    public static void disconnectClient(Activity act) {
        Log.d(TAG + "_PUSH", "onDestroy - initHMSClient ");
        HuaweiPushManager.getInstance().disconnect();
    }

    public static String getDeviceToken(Context ctx){
        // Defaults to an empty string when nothing is stored.
        return ctx.getSharedPreferences("com.huawei.push.sp", Context.MODE_PRIVATE).getString("device_token", "");
    }

    public static void saveDeviceToken(Context ctx, String deviceToken){
        SharedPreferences.Editor e = ctx.getSharedPreferences("com.huawei.push.sp", Context.MODE_PRIVATE).edit();
        e.putString("device_token", deviceToken);
        e.commit();
    }

    public static void clearDeviceToken(Context ctx){
        SharedPreferences.Editor e = ctx.getSharedPreferences("com.huawei.push.sp", Context.MODE_PRIVATE).edit();
        // Writing null for a String key removes it, so getDeviceToken then returns its empty
        // default.
        e.putString("device_token", null);
        e.commit();
    }

    public static boolean isHuawei(){
        boolean ret = false;
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. ret is
            // true only when the "ro.build.version.emui" value passes isNotEmpty, and any
            // reflection failure is logged and leaves ret false.
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", new Class<?>[] { String.class });
            String huaWeiVersion = (String) getMethod.invoke(classType, new Object[] { "ro.build.version.emui" });
            ret = PushTokenValidator.isNotEmpty(huaWeiVersion);
            Log.i(TAG + "_PUSH", "isHuaWei|" + huaWeiVersion + "|" + PushTokenValidator.isNotEmpty(huaWeiVersion) + "|" + ret);
        } catch (Exception e) {
            Log.e(TAG + "_PUSH", e.getMessage(), e);
        }

        return ret;
    }

}
