/*
 * Signs a user in through Weibo and exchanges the Weibo access token for a passport session.
 * login() stores the listener and a WeiboAuthCallback in static fields and starts
 * WeiboAssistActivity. The callback, handed out through staticGetWeiboListener, parses the token
 * and calls loginSogouPassport, whose reply goes to SogouPassportLoginListener. The instance, auth
 * info, SSO handler and listeners are static, shared across the process and cleared together by
 * destroy(), and saveInstanceState with getInstance(Context, Bundle) rebuilds the singleton from
 * saved settings.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.evrovan.passportsdk.activity.WeiboAssistActivity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.ConfigUtils;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLoginManager extends LoginManagerImpl implements IOtherSettingManager {

    public static final int REQUEST_CODE = 60010;
    /**
     * Rebuilt by every constructor run and read when isInstalled creates the SsoHandler; destroy()
     * nulls it.
     */
    public static AuthInfo mAuthInfo;
    /**
     * Created lazily by isInstalled from the first non-null activity and reused afterwards until
     * destroy().
     */
    public static SsoHandler mSsoHandler;
    public static IResponseUIListener mListener;
    public static WeiboAuthListener mAuthListener;
    public static WeiboLoginManager mInstance;
    private static final String TAG = "WeiboLoginManager";

    @Override
    public void destroy() {
        Logger.i(TAG, "[destroy] [call]"
                + " mContext=" + mContext
                + ", mInstance=" + mInstance
                + ", mListener=" + mListener
                + ", mAuthListener=" + mAuthListener
                + ", mAuthInfo=" + mAuthInfo
                + ", mSsoHandler=" + mSsoHandler);

        // Only static and context references are cleared; the stored sgid and user info remain
        // until logout.
        mContext = null;
        mInstance = null;
        mListener = null;
        mAuthListener = null;
        mAuthInfo = null;
        mSsoHandler = null;
    }

    /**
     * Receives the Weibo authorization result. closeAssist is false for the callback made by
     * login(), which dismisses WeiboAssistActivity first; the default callback passes true and
     * leaves the activity alone.
     */
    public class WeiboAuthCallback implements WeiboAuthListener {

        private IResponseUIListener listener;
        boolean isThirdUser;
        private boolean closeAssist;

        WeiboAuthCallback(boolean isThirdUser,boolean closeAssist, IResponseUIListener listener) {
            this.isThirdUser = isThirdUser;
            this.closeAssist = closeAssist;
            this.listener = listener;
        }

        @Override
        public void onComplete(Bundle values) {
            Logger.i(TAG, "[AuthListener.onComplete] [login weibo complete]");

            if (!closeAssist) {
                WeiboAssistActivity.dismiss();
            }
            // The parsed token is kept in the outer accessToken field, and refreshToken is
            // overwritten on each valid session, so loginSogouPassport below sends this
            // authorization's refresh token.
            accessToken = Oauth2AccessToken.parseAccessToken(values);

            if (accessToken.isSessionValid()) {
                String accessToken = WeiboLoginManager.this.accessToken.getToken();
                String openId = WeiboLoginManager.this.accessToken.getUid();
                long expiresTime = WeiboLoginManager.this.accessToken.getExpiresTime();
                refreshToken = WeiboLoginManager.this.accessToken.getRefreshToken();

                // The open id is stored before the passport request, so getThirdPartOpenId returns
                // it even if that request then fails.
                PreferenceUtil.setThirdPartOpenId(mContext, openId);

                // expiresTime + "" turns the long into its decimal text, so 12345 is sent as
                // expires_in "12345".
                loginSogouPassport(openId, accessToken, expiresTime + "", isThirdUser, listener);
            } else {
                // When the bundle has a non-empty code, it is appended on a new line of the
                // failure message sent with ERR_CODE_SIGN_ERROR.
                String code = values.getString("code");
                String msg = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    msg += "\nObtained the code: " + code;
                }

                Logger.i(TAG, "[AuthListener.onComplete] [sign error] msg=" + msg);
                if (listener != null) {
                    listener.onFail(PassportConstant.ERR_CODE_SIGN_ERROR, msg);
                }
            }
        }

        @Override
        public void onCancel() {
            if (!closeAssist) {
                WeiboAssistActivity.dismiss();
            }

            Logger.i(TAG, "[AuthListener.onCancel] [login weibo callback]");
            listener.onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Logger.e(TAG, "[AuthListener.onWeiboException] [login weibo] exception=" + e.getMessage());

            if (!closeAssist) {
                WeiboAssistActivity.dismiss();
            }
            listener.onFail(PassportConstant.ERR_CODE_AUTH_EXCEPTION, e.getMessage());
        }
    }

    Context mContext;

    private String mClientId;
    private String mClientSecret;
    private String mInstanceId;
    private String mAppId;
    private String mRedirectUrl;
    private boolean weiboInstalled;
    private Oauth2AccessToken accessToken;
    private String refreshToken = "";

    /**
     * Keeps the application context and reads the instance id once. It falls back to the default
     * Weibo redirect URL when none is given, checks appId and the redirect URL, then replaces the
     * static mAuthInfo with the requested scopes.
     */
    protected WeiboLoginManager(Context context, String appId, String mRedirectUrlNew, String mClientId, String mClientSecret, boolean weiboInstalled) {
        super(mClientId, mClientSecret, context);
        this.mContext = context.getApplicationContext();
        this.mClientId = mClientId;
        this.mClientSecret = mClientSecret;
        this.mInstanceId = MobileUtil.getInstanceId(mContext);
        this.mAppId = appId;
        this.weiboInstalled = weiboInstalled;
        if (TextUtils.isEmpty(mRedirectUrlNew)) {
            this.mRedirectUrl = "https://api.weibo.com/oauth2/default.html";
        } else {
            this.mRedirectUrl = mRedirectUrlNew;
        }

        Logger.i(TAG, String.format("[WeiboLoginManager] mContext=%s, mClientId=%s, mobileAppId=%s, isInstalled=%s, mRedirectUrl=%s, mInstanceId=%s", mContext, mClientId, appId, weiboInstalled, mRedirectUrl, mInstanceId));
        ConfigUtils.checkArgs("[WeiboLoginManager] appId, redirectUrl", appId, mRedirectUrl);

        mAuthInfo = new AuthInfo(mContext, appId, mRedirectUrl, "allemail,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
    }

    /**
     * Returns the existing instance when there is one, ignoring the new arguments, until destroy()
     * clears mInstance.
     */
    private static synchronized ILoginManager createInstance(Context context, String appId, String redirectUrl, String clientId, String clientSecret, boolean isInstalled) {
        if (mInstance == null) {
            mInstance = new WeiboLoginManager(context, appId, redirectUrl, clientId, clientSecret, isInstalled);
        }

        return mInstance;
    }

    public static LoginManagerFactory.ProviderType getProviderType() {
        return LoginManagerFactory.ProviderType.WEIBO;
    }

    public static ILoginManager getInstance(Context context, String appId, String redirectUrl, String clientId, String clientSecret) {
        return createInstance(context, appId, redirectUrl, clientId, clientSecret, false);
    }

    /**
     * Rebuilds the manager from the keys written by saveInstanceState. If any of the four strings
     * is missing or empty it returns null instead of creating a manager, and isInstalled defaults
     * to false when absent.
     */
    public static ILoginManager getInstance(Context context, Bundle bundle) {
        String appId = bundle.getString("mobileAppId");
        String redirectUrl = bundle.getString("redirectUrl");
        String clientId = bundle.getString("clientId");
        String clientSecret = bundle.getString("clientSecret");
        boolean isInstalled = bundle.getBoolean("isInstalled");
        if (TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(redirectUrl)
                || TextUtils.isEmpty(clientId)
                || TextUtils.isEmpty(clientSecret)) {
            return null;
        }

        return createInstance(context, appId, redirectUrl, clientId, clientSecret, isInstalled);
    }

    public static void saveInstanceState(Bundle outState) {
        if (mInstance == null) {
            return;
        }

        outState.putString("mobileAppId", mInstance.mAppId);
        outState.putString("redirectUrl", mInstance.mRedirectUrl);
        outState.putString("clientId", mInstance.mClientId);
        outState.putString("clientSecret", mInstance.mClientSecret);
        outState.putBoolean("isInstalled", mInstance.weiboInstalled);
    }

    /**
     * Turns WeiboAssistActivity's result into a listener call. A null parse result means no call
     * at all; ERR_CODE_OK with valid JSON gives onSuccess, and ERR_CODE_OK with unparsable text
     * gives ERR_CODE_RESULT_FORMAT. Any other code is passed to onFail with the text as the
     * message.
     */
    public static void onActivityResultData(int resultCode, Intent data, IResponseUIListener listener) {
        String result = WeiboAssistActivity.parseResult(resultCode, data);
        if (result != null) {
            if (resultCode == PassportConstant.ERR_CODE_OK) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (Exception e) {
                    listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "登录失败");
                    return;
                }
                listener.onSuccess(jsonObject);
            } else {
                listener.onFail(resultCode, result);
            }
        }
    }

    /**
     * Prefers the callback set by login(). Otherwise, while an instance exists, it returns a new
     * default callback that reports through DefaultWeiboListener and does not dismiss the assist
     * activity; it returns null when neither exists.
     */
    public static WeiboAuthListener staticGetWeiboListener() {
        if (mAuthListener != null) {
            return mAuthListener;
        }

        if (mInstance != null) {
            return mInstance.getDefaultWeiboListener();
        }

        return null;
    }

    public static IResponseUIListener getDefaultListener() {
        return new DefaultWeiboListener();
    }

    @Override
    public boolean isInstalled(Activity activity) {
        // The handler is built once from the first non-null activity and mAuthInfo. With no
        // handler and a null activity, the last known weiboInstalled value is returned.
        if (mSsoHandler == null && activity != null) {
            mSsoHandler = new SsoHandler(activity, WeiboLoginManager.mAuthInfo);
        }

        if (mSsoHandler != null) {
            weiboInstalled = mSsoHandler.isWeiboAppInstalled();
        }

        Logger.i(TAG, "[isInstalled] [call] isInstalled=" + weiboInstalled);
        return weiboInstalled;
    }

    @Override
    public boolean isSupportSSOLogin(Activity activity) {
        boolean isSupport = false;

        if (isInstalled(activity)) {
            PackageManager pm = activity.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo("com.sina.weibo", 0);
                // A missing package is caught and leaves the result false; otherwise the installed
                // versionCode must be at least 3.
                if (packageInfo.versionCode >= 0x00000003) {
                    isSupport = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        Logger.i(TAG, "[isSupportSSOLogin] [call] isSupport=" + isSupport);

        return isSupport;
    }

    @Override
    public void login(Activity activity, String otherInfo, IResponseUIListener listener, boolean isThirdUser) {
        Logger.i(TAG, "##login## [login] [call] activity=" + activity.getLocalClassName() + ",getThirdUser=" + isThirdUser);

        // Both statics are replaced on each login, so the callback of an earlier unfinished login
        // is no longer returned by staticGetWeiboListener.
        mListener = listener;
        mAuthListener = getWeiboListener(isThirdUser, false, listener);
        WeiboAssistActivity.start(activity);
    }

    @Override
    public void logout() {
        getThirdAppId();
        if (weiboInstalled) {
        }
    }

    /**
     * Returns early without clearing anything once destroy() has nulled the context. Otherwise it
     * signs client_id, instance_id and sgid into code, sends the logout request without a
     * listener, and clears synced account data, open id, user info and sgid whatever the reply.
     */
    private void getThirdAppId() {
        if (mContext == null) {
            Logger.i(TAG, "##logout## [logout] [call] [fail, because context is null]");
            return;
        }

        String sgid = PreferenceUtil.getSgid(mContext);
        Logger.i(TAG, "##logout## [logout] [call]"
                + " sgid=" + sgid
                + ",clientId=" + mClientId);

        PassportHttpRequest request = new PassportHttpRequest(mContext, PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0, null);

        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("client_id", mClientId);
        params.put("instance_id", mInstanceId);
        params.put("sgid", sgid);
        params.put("code", CommonUtil.getParamsMD5(params, mClientSecret));
        request.setParams(params);

        request.execute();

        AccountSyncManager.getInstance(mContext).clear();
        PreferenceUtil.removeThirdPartOpenId(mContext);
        PreferenceUtil.removeUserinfo(mContext);
        PreferenceUtil.removeSgid(mContext);
    }

    //登录到通行证
    private void loginSogouPassport(String openId, String accessToken, String expiresTime, boolean isThirdUser, IResponseUIListener listener) {
        // Sends the Weibo token to the passport server. isthird is "1" or "0" from isThirdUser,
        // and the reply is handled by a SogouPassportLoginListener wrapping the caller's listener.
        Logger.i(TAG, "[loginSogouPassport]"
                + " openId=" + openId);
        String url = PassportInternalConstant.PASSPORT_URL_AUTH_WEIBO;
        PassportHttpRequest httpRequest = new PassportHttpRequest(mContext, url, 11, 0, new SogouPassportLoginListener(this, listener));
        HashMap<String, String> params = new LinkedHashMap<>();
        String uuid = mInstanceId;
        params.put("access_token", accessToken);
        params.put("client_id", mClientId);
        params.put("expires_in", expiresTime);
        params.put("instance_id", uuid);
        params.put("isthird", isThirdUser ? "1" : "0");
        params.put("openid", openId);

        // refresh_token is included only when non-empty, and only then is it part of the code
        // input: an empty refreshToken gives a code over six entries, a non-empty one over seven.
        if (!TextUtils.isEmpty(refreshToken)) {
            params.put("refresh_token", refreshToken);
        }

        params.put("code", CommonUtil.getParamsMD5(params, mClientSecret));
        // third_appid is added after code is computed, so it is not among the signed entries.
        params.put("third_appid", mAppId);

        httpRequest.setParams(params);
        httpRequest.execute();
    }

    /**
     * Callback used by staticGetWeiboListener when login() has not set one: isThirdUser is false,
     * closeAssist is true, and the outcome goes through DefaultWeiboListener to
     * WeiboAssistActivity.finishWithResult.
     */
    public WeiboAuthListener getDefaultWeiboListener() {
        return getWeiboListener(false, true, getDefaultListener());
    }

    public WeiboAuthListener getWeiboListener(boolean isThirdUser, boolean closeAssist, IResponseUIListener listener) {
        return new WeiboAuthCallback(isThirdUser, closeAssist, listener);
    }

    @Override
    public String getThirdPartOpenId() {
        String openId = PreferenceUtil.getThirdPartOpenId(mContext);

        Logger.i(TAG, "[getThirdPartOpenId] [call]"
                + " openId=" + openId);

        return openId;
    }

    @Override
    public void getUserInfo(IResponseUIListener listener) {
        String userInfo = PreferenceUtil.getUserinfo(mContext);

        Logger.i(TAG, "[getUserInfo] [call]"
                + " userInfo=" + userInfo);

        // Null or empty stored user info fails with ERR_CODE_USERINFO_NO_CONTENT; stored text that
        // is not a JSON object fails with ERR_CODE_RESULT_FORMAT.
        if (userInfo == null || TextUtils.isEmpty(userInfo)) {
            listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            listener.onSuccess(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
        }
    }
}
