/*
 * Signs a user in through Facebook, then exchanges the Facebook result for a passport session.
 * login() saves the caller's listener, starts FacebookAssistActivity and hands it a
 * UiCallbackAdapter. On success the adapter calls loginSogouPassport, whose reply goes to
 * FacebookLoginListener, which reads this manager's context and listener fields. The manager is a
 * process-wide singleton built by createInstance and cleared by destroy, and logout and
 * getUserInfo work from the sgid and user info stored in preferences.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.internal.NativeProtocol;
import com.facebook.login.LoginManager;
import com.evrovan.passportsdk.activity.FacebookAssistActivity;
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

public class FacebookLoginManager extends LoginManagerImpl implements IOtherSettingManager {

    Context context;

    /**
     * Caller's listener for the current login. It is replaced on each login() call and cleared by
     * destroy(), and FacebookLoginListener and the adapter forward outcomes to whatever it holds
     * when they run.
     */
    IResponseUIListener listener;
    private static FacebookLoginManager manager;
    private String clientId;
    private String clientSecret;
    private String appId;
    private UiCallbackAdapter callback;

    private FacebookLoginManager(Context context, String clientId, String clientSecret, String appid) {
        super(clientId, clientSecret, context);
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.appId = appid;
        this.context = context;

        Logger.i("FacebookLoginManager", String.format("[FacebookLoginManager] clientId=%s, appId=%s",
                clientId, appid));
        ConfigUtils.checkArgs("[FacebookLoginManager] appId", appid);
    }

    /**
     * Returns the existing instance if there is one, so arguments from later calls are ignored
     * until destroy() clears it. The application context is stored rather than the passed one.
     */
    public static synchronized FacebookLoginManager createInstance(Context context, String clientId, String clientSecret, String appid) {
        if (manager == null) {
            manager = new FacebookLoginManager(context.getApplicationContext(), clientId, clientSecret, appid);
        }
        return manager;
    }

    @Override
    public void destroy() {

        Logger.i("FacebookLoginManager", "[destroy] [call]"
                + " listener=" + listener
                + ",mContext=" + context
                + ",manager=" + manager);

        // Stored sgid, user info and open id are left untouched here; only logout removes them.
        listener = null;
        context = null;
        manager = null;
    }

    @Override
    public boolean isInstalled(Activity activity) {

        // Installation is judged by isSupportSSOLogin, so an app that lacks the native protocol or
        // the service intent is reported as not installed.
        boolean isInstalled = isSupportSSOLogin(activity);

        Logger.i("FacebookLoginManager", "[isInstalled] [call]"
                + " isInstalled=" + isInstalled);

        return isInstalled;
    }

    @Override
    public boolean isSupportSSOLogin(Activity activity) {

        boolean isSupport = false;
        int facebookAppVersion = NativeProtocol.getLatestAvailableProtocolVersionForService(NativeProtocol.PROTOCOL_VERSION_20121101);
        if (facebookAppVersion != NativeProtocol.NO_PROTOCOL_AVAILABLE) {
            // Support also needs a platform service intent for this activity; a null intent keeps
            // the result false.
            Intent intent = NativeProtocol.createPlatformServiceIntent(activity);
            if (intent != null) {
                isSupport = true;
            }
            Logger.i("FacebookLoginManager", "[isSupportSSOLogin] [call]"
                    + " isSupport=" + isSupport);
        }

        return isSupport;
    }

    @Override
    public void login(Activity activity, String otherInfo, IResponseUIListener listener, boolean isThirdUser) {

        Logger.i("FacebookLoginManager", "##login## [login] [call]");

        this.listener = listener;
        FacebookAssistActivity.start(activity);
        // A fresh adapter is made for each login, but it reads the listener field when it fires,
        // so a later login() redirects the outcome of an earlier one to the newest listener.
        callback = new UiCallbackAdapter();
        FacebookAssistActivity.setCallback(callback);

    }

    //登录到通行证
    private void loginSogouPassport(JSONObject jsonObject) {
        // Builds the passport sign-in request from the Facebook result. Missing fields become
        // empty strings through optString, and the reply goes to a new FacebookLoginListener bound
        // to this manager.
        Logger.i("FacebookLoginManager", "[loginSogouPassport]");
        String url = PassportInternalConstant.PASSPORT_URL_AUTH_FACEBOOK;
        PassportHttpRequest httpRequest = new PassportHttpRequest(
                context, url, 11, 0, new FacebookLoginListener(this));

        HashMap<String, String> params = new LinkedHashMap<>();

        String uuid = MobileUtil.getInstanceId(context);
        params.put("access_token", jsonObject.optString("access_token"));
        params.put("client_id", clientId);
        params.put("expires_in", jsonObject.optString("expires_in"));
        params.put("instance_id", uuid);
        params.put("isthird", "1");
        params.put("openid", jsonObject.optString("openid"));
        // code is computed with clientSecret over only the six entries put so far; third_appid and
        // the profile fields added after it are not part of that input.
        params.put("code", CommonUtil.getParamsMD5(params, clientSecret));
        params.put("third_appid", appId);

        params.put("uniqname", jsonObject.optString("uniqname"));
        params.put("large_avatar", jsonObject.optString("large_avatar"));
        params.put("mid_avatar", jsonObject.optString("mid_avatar"));
        params.put("tiny_avatar", jsonObject.optString("tiny_avatar"));
        httpRequest.setParams(params);
        httpRequest.execute();
    }

    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
        if (context == null) {
            Logger.i("FacebookLoginManager", "##logout## [logout] [call] [fail, because context is null]");
            return;
        }
        String sgid = PreferenceUtil.getSgid(context);
        Logger.i("FacebookLoginManager", "##logout## [logout] [call]"
                + " sgid=" + sgid
                + ",clientId=" + clientId);
        PassportHttpRequest request = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0, null);
        HashMap<String, String> params = new LinkedHashMap<>();
        String instanceId = MobileUtil.getInstanceId(context);
        params.put("client_id", clientId);
        params.put("instance_id", instanceId);
        params.put("sgid", sgid);
        // The signature covers client_id, instance_id and sgid in that order, since all three are
        // put before this line.
        params.put("code", CommonUtil.getParamsMD5(params, clientSecret));
        request.setParams(params);
        // Local account data and stored ids are cleared before request.execute(), so they are gone
        // whatever the server replies; the request has no listener, so its outcome is not
        // reported.
        AccountSyncManager.getInstance(context).clear();
        PreferenceUtil.removeThirdPartOpenId(context);
        PreferenceUtil.removeUserinfo(context);
        PreferenceUtil.removeSgid(context);
        request.execute();

    }

    @Override
    public String getThirdPartOpenId() {
        String openId = PreferenceUtil.getThirdPartOpenId(context);
        Logger.i("FacebookLoginManager", "[getThirdPartOpenId] [call]"
                + " openId=" + openId);
        return openId;
    }

    @Override
    public void getUserInfo(IResponseUIListener listener) {
        String userInfo = PreferenceUtil.getUserinfo(context);
        Logger.i("FacebookLoginManager", "[getUserInfo] [call]"
                + " userInfo=" + userInfo);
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

    /**
     * Receives the outcome from FacebookAssistActivity and routes it. Failures and cancels go to
     * the current listener if one is set, and a non-null success result starts the passport
     * sign-in.
     */
    private class UiCallbackAdapter implements ResultCallback {

        @Override
        public void onFail(int code, String message) {
            Logger.i("FacebookLoginManager", "[UICallback.onFail] errCode=" + code + ",errMsg=" + message);
            if (listener != null) {
                listener.onFail(code, message);
            }
        }

        @Override
        public void onCancel() {
            Logger.i("FacebookLoginManager", "[UICallback.onCancel]");
            if (listener != null) {
                listener.onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "facebook login cancel");
            }
        }

        @Override
        public void onSuccess(JSONObject json) {
            // A null success result is dropped, so the listener hears nothing from this adapter
            // for that login.
            if (json != null) {
                Logger.i("FacebookLoginManager", "[UICallback.onComplete]");
                loginSogouPassport(json);
            }
        }
    }
}
