// Stand-in for com.evrovan.passportsdk.util.ConfigUtils (the maker's passport SDK, not served):
// checks of the caller's configuration.
package com.evrovan.passportsdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ConfigUtils {

    private static final String TAG = "ConfigUtils";

    /**
     * Logs an error naming the call when any value is null or an empty string; the caller goes on
     * (the app builds its log-out entity with an empty client secret).
     */
    public static boolean checkArgs(String name, Object... values) {
        boolean complete = values != null;
        if (complete) {
            for (Object value : values) {
                if (value == null || (value instanceof CharSequence && TextUtils.isEmpty((CharSequence) value))) {
                    complete = false;
                }
            }
        }
        if (!complete) {
            Logger.e(TAG, name + " must not be empty");
        }
        return complete;
    }

    /** Whether the app declares its WeChat answer screen, PACKAGE.wxapi.WXEntryActivity. */
    public static boolean checkWeChatManifestConfig(Context context) {
        String entry = context.getPackageName() + ".wxapi.WXEntryActivity";
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context.getPackageName(), entry), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "[checkWeChatManifestConfig] " + entry + " is not declared in AndroidManifest.xml");
            return false;
        }
    }

    /** Debug logging follows the app's debuggable flag. */
    public static void syncIsDebug(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        Logger.setDebug(info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
