// Stand-in for com.tencent.tauth.Tencent of the QQ SDK (not served). A plain sign-in stand-in:
// login answers the listener on the main thread as QQ would after the user agrees, with a JSON
// token made from the request (app id, scope, package): ret 0, openid, access_token, expires_in
// (seconds). Sharing answers onError (the stand-in shares nothing; ERROR_NOT_INSTALLED without the
// QQ app). Activity results carry no QQ answer, so onActivityResultData hands nothing on.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String EXPIRES_IN_SECONDS = "7776000";
    public static final int ERROR_NOT_INSTALLED = -6;
    public static final int ERROR_SHARE = -1;

    private final String appId;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String accessToken;
    private long expiresAt;
    private String openId;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * The activity is ignored and no sign-in screen opens. The openid and access_token are
     * name-based UUIDs of the app id, scope and package, so every login in one install gives the
     * same pair. The QQ SDK, by contrast, opens QQ's sign-in and gives each user their own openid.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        String request = appId + "|" + scope + "|" + context.getPackageName();
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", UUID.nameUUIDFromBytes(("openid|" + request).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "").toUpperCase());
            answer.put("access_token", UUID.nameUUIDFromBytes(("token|" + request).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "").toUpperCase());
            answer.put("expires_in", EXPIRES_IN_SECONDS);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
        return 0;
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        expiresAt = TextUtils.isDigitsOnly(expiresIn) && !TextUtils.isEmpty(expiresIn)
                ? System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L : 0L;
    }

    public void setOpenId(String id) {
        openId = id;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId) && System.currentTimeMillis() < expiresAt;
    }

    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void logout(Context any) {
        accessToken = null;
        openId = null;
        expiresAt = 0L;
    }

    public void releaseResource() {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerShare(activity, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(activity, listener);
    }

    private void answerShare(Activity activity, final IUiListener listener) {
        final UiError error = isSupportSSOLogin(activity)
                ? new UiError(ERROR_SHARE, "the QQ stand-in shares nothing", null)
                : new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
