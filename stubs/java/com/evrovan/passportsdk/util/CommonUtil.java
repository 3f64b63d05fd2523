// Stand-in for com.evrovan.passportsdk.util.CommonUtil (the maker's passport SDK, not served):
// MD5 signing of request parameters, the manifest check for the passport service, and small checks.
package com.evrovan.passportsdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Pattern;

public class CommonUtil {

    public static final String PASSPORT_SERVICE_CLASS = "com.evrovan.passportsdk.service.PassportUploadService";

    private static final Pattern NUMERIC = Pattern.compile("-?\\d+");
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern USER_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_.-]{3,}");

    public static String String2MD5(String text) {
        return MD5.hexdigest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /** The MD5 of every value in the map's order, followed by the secret. */
    public static String getParamsMD5(Map<String, String> params, String secret) {
        StringBuilder values = new StringBuilder();
        for (String value : params.values()) {
            values.append(value);
        }
        values.append(secret == null ? "" : secret);
        return String2MD5(values.toString());
    }

    /** Whether the app's manifest declares the passport service. */
    public static boolean checkPassportServiceConfig(Context context) {
        try {
            context.getPackageManager().getServiceInfo(
                    new ComponentName(context.getPackageName(), PASSPORT_SERVICE_CLASS), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    /** An account is a mobile number, an e-mail address or a user name starting with a letter. */
    public static boolean checkAccountFormat(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        String trimmed = account.trim();
        return MOBILE.matcher(trimmed).matches() || EMAIL.matcher(trimmed).matches()
                || USER_NAME.matcher(trimmed).matches();
    }

    public static void setWebContentsDebugging() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(Logger.isDebug());
        }
    }
}
