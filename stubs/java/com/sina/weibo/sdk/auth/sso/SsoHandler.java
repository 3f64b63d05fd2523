// Stand-in for com.sina.weibo.sdk.auth.sso.SsoHandler of the Weibo SDK (not served). A plain
// sign-in stand-in: authorize answers the listener on the main thread as Weibo would after the
// user agrees, with a token made from the request (app key, redirect URL, scope, package): uid,
// access_token, refresh_token and expires_in.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SsoHandler {

    public static final String EXPIRES_IN_SECONDS = "2592000";

    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public boolean isWeiboAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Never leaves the app or calls onCancel or onWeiboException, unlike the SDK, which hands
     * sign-in to Weibo and can end either way.
     */
    public void authorize(final WeiboAuthListener listener) {
        String request = authInfo.getAppKey() + "|" + authInfo.getRedirectUrl() + "|" + authInfo.getScope()
                + "|" + authInfo.getPackageName();
        String uid = String.valueOf(Math.abs((long) request.hashCode()));
        String token = UUID.nameUUIDFromBytes(("token|" + request).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        String refresh = UUID.nameUUIDFromBytes(("refresh|" + request).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        final Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", token);
        values.putString("refresh_token", refresh);
        values.putString("expires_in", EXPIRES_IN_SECONDS);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /**
     * Empty here; the SDK reads Weibo's sign-in result in it.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
