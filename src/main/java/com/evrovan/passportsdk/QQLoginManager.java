/*
 * Drives QQ sign-in through the Tencent SDK and turns its result into a passport login. login
 * stores the caller and a new IUiListener in static fields and opens QQAssistActivity. The
 * listener's onComplete takes openid, access_token and expires_in from the SDK response and passes
 * them, with the remaining fields, to loginSogouPassport. That method posts a signed request and,
 * on success, stores sgid, user info and login type. One manager is kept in the static instance
 * field, mTencent and both listeners are static so static methods such as staticGetQQListener can
 * reach them, and destroy clears all of them.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.passportsdk.activity.QQAssistActivity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.ConfigUtils;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.plus.SogouPlus;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginManager extends LoginManagerImpl implements IOtherSettingManager {

    private static final String TAG = "QQLoginManager";
    private String mobileAppId;
    private String clientId;
    private String clientSecret;
    private static QQLoginManager instance;
    /**
     * Device instance id read once in the constructor and sent as instance_id in each signed
     * request.
     */
    private String instanceId;

    public static final int REQUEST_CODE = 60000;

    /**
     * Static, so static helpers can reach them without an instance; login overwrites the two
     * listeners and destroy sets all three to null.
     */
    public static IResponseUIListener mListener;
    public static Tencent mTencent;
    public static IUiListener mQQListener;

    Context context;

    /**
     * Set on each login; getUserInfo requires a valid Tencent session only when this is true.
     */
    private boolean ssoSupported = false;

    protected QQLoginManager(Context context, String mobileAppId, String clientId, String clientSecret) {
        super(clientId, clientSecret, context);
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.instanceId = MobileUtil.getInstanceId(this.context);
        this.mobileAppId = mobileAppId;
        Logger.i(TAG, String.format("[QQLoginManager] mContext=%s, mClientId=%s, mClientSecret=%s, mobileAppId=%s, mInstanceId=%s",
                this.context, this.clientId, "***", mobileAppId, this.instanceId));
        ConfigUtils.checkArgs("[QQLoginManager] mobileAppId", mobileAppId);
        // Replaces any earlier static mTencent; getInstance builds at most one manager until
        // destroy resets instance.
        mTencent = Tencent.createInstance(mobileAppId, this.context);
    }

    @Override
    public void login(Activity activity, String scope, IResponseUIListener calbackUI, boolean getThirdUser) {
        Logger.i(TAG, "##login## [login] [call] activity=" + activity.getLocalClassName() + ",name=" + scope + ",getThirdUser=" + getThirdUser);
        // Login type "1" is written by loginSogouPassport after a successful passport login, so an
        // earlier QQ session is ended before a new authorisation starts.
        String login_type = PreferenceUtil.getLoginType(context);
        if ("1".equals(login_type)) {
            mTencent.logout(activity);
        }
        mListener = calbackUI;
        // Both fields are set before QQAssistActivity starts, so staticGetQQListener returns this
        // login's listener rather than the default one while the activity runs.
        ssoSupported = isSupportSSOLogin(activity);
        mQQListener = getQQListener(getThirdUser, false, calbackUI);
        QQAssistActivity.start(activity);
    }

    @Override
    public void logout() {
        // destroy sets context to null, so a logout after destroy only logs and returns.
        if (context==null) {
            Logger.i(TAG, "##logout## [logout] [call] [fail, because context is null]");
            return;
        }
        String sgid = PreferenceUtil.getSgid(context);
        Logger.i(TAG, "##logout## [logout] [call] sgid=" + sgid + ",clientId=" + clientId);
        PassportHttpRequest httpRequest = new PassportHttpRequest(
                context, PassportInternalConstant.PASSPORT_URL_LOGOUT,
                11, 0, null);
        // LinkedHashMap keeps the insertion order client_id, instance_id, sgid; code is added only
        // after hashing, so it is not among the hashed parameters.
        HashMap<String, String> requestParams = new LinkedHashMap<String, String>();
        String sign = this.instanceId;
        String md5="";
        requestParams.put("client_id", clientId);
        requestParams.put("instance_id", sign);
        requestParams.put("sgid", sgid);
        md5 = CommonUtil.getParamsMD5(requestParams, clientSecret);
        requestParams.put("code", md5);
        httpRequest.setParams(requestParams);

        // Account, open id, user info and sgid are removed before the request is sent, and the
        // request has a null listener, so local state is reset whatever the server answers.
        AccountSyncManager.getInstance(context).clearAccount();

        PreferenceUtil.removeThirdPartOpenId(context);
        PreferenceUtil.removeUserinfo(context);
        PreferenceUtil.removeSgid(context);

        httpRequest.execute();
        // The login type is removed last, so the next login does not repeat the Tencent logout.
        mTencent.logout(context);
        PreferenceUtil.removeLoginType(context);
    }

    /**
     * Exchanges QQ credentials for a passport session. On success it saves the account, stores
     * sgid when present, saves the whole response as user info and sets login type "1" before
     * calling callback.onSuccess. A JSON error while reading sgid becomes ERR_CODE_JSON_ERR, and
     * server failures are passed to callback unchanged.
     */
    final void loginSogouPassport(String openId,String accessToken,String expires_in,
                                  boolean getThirdUser,JSONObject userInfo,IResponseUIListener callback){
        Logger.i(TAG, "[loginSogouPassport] openId=" + openId + ",accessToken=" + (accessToken == null ? null : "***"));
        PassportHttpRequest httpRequest = new PassportHttpRequest(context,
                PassportInternalConstant.PASSPORT_URL_AUTH_QQ,
                11, 0, new IResponseUIListener() {

            @Override
            public void onSuccess(JSONObject r) {
                try {
                    Logger.i(TAG, "[loginSogouPassport.onSuccess] [login sg passport] result=" + r.toString());
                    AccountSyncManager.getInstance(context).saveAccount(r, false);
                    if (r.has("sgid")) {
                        String sgid = r.getString("sgid");
                        PreferenceUtil.setSgid(context, sgid);
                    }
                    String userInfo = r.toString();
                    PreferenceUtil.setUserinfo(context, userInfo);
                    PreferenceUtil.setLoginType(context, "1");
                    callback.onSuccess(r);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    SogouPlus.onException(ex);
                    callback.onFail(PassportConstant.ERR_CODE_JSON_ERR, ex.toString());
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                Logger.i(TAG, "[loginSogouPassport.onFail] [login sg passport] errCode=" + errCode + ",errMsg=" + errMsg);
                callback.onFail(errCode, errMsg);
            }
        });
        // Signed fields go in this order: access_token, client_id, expires_in, instance_id,
        // isthird, openid. code is their MD5 with clientSecret, and third_appid and the user info
        // fields are added afterwards, so they are outside the hash.
        HashMap<String, String> map = new LinkedHashMap<String, String>();
        String sign = this.instanceId;
        String md5 = "";

        map.put("access_token", accessToken);
        map.put("client_id", clientId);
        map.put("expires_in", expires_in);
        map.put("instance_id", sign);
        map.put("isthird", getThirdUser ? "1" : "0");
        map.put("openid", openId);

        md5 = CommonUtil.getParamsMD5(map, clientSecret);
        map.put("code", md5);
        map.put("third_appid", mobileAppId);
        // Each field left in the QQ response is copied as a string; if reading a value fails, the
        // key is still put with null.
        Iterator<String> userInfoKeys = userInfo.keys();
        while(userInfoKeys!=null && userInfoKeys.hasNext()){
            String userKey = userInfoKeys.next();
            String value = null;
            try {
                value = userInfo.getString(userKey);
            } catch (JSONException e) {
                e.printStackTrace();
                SogouPlus.onException(e);
            }
            map.put(userKey, value);
        }
        httpRequest.setParams(map);
        httpRequest.execute();
    }

    /**
     * Rebuilds the manager from a Bundle with the keys saveInstanceState writes; returns null when
     * any of the three values is missing or empty.
     */
    public static ILoginManager getInstance(Context context, Bundle bundle) {
        String mobileAppId = bundle.getString("mobileAppId");
        String clientId = bundle.getString("clientId");
        String clientSecret = bundle.getString("clientSecret");
        if (!TextUtils.isEmpty(mobileAppId) && !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret)) {
            return getInstance(context, mobileAppId, clientId, clientSecret);
        }
        return null;
    }

    /**
     * Synchronized lazy singleton: once an instance exists the arguments are ignored, so a second
     * call with a different clientId still returns the first manager.
     */
    public static synchronized ILoginManager getInstance(Context context, String mobileAppId, String clientId, String clientSecret) {
        if (instance == null) {
            instance = new QQLoginManager(context, mobileAppId, clientId, clientSecret);
        }
        return instance;
    }

    /**
     * Nothing happens when getResultData gives null. With ERR_CODE_OK, parseable JSON goes to
     * onSuccess and unparseable text fails with ERR_CODE_QQ_INFO_NULL. Any other resultCode fails
     * with that code and the stored text as message.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IResponseUIListener callback) {
        String json = QQAssistActivity.getResultData(resultCode, data);
        if (json != null) {
            if (resultCode == PassportConstant.ERR_CODE_OK){
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                }catch(Exception ex){
                    callback.onFail(PassportConstant.ERR_CODE_QQ_INFO_NULL, "QQ返回信息为空");
                    return;
                }
                callback.onSuccess(jsonObject);
            }else{
                callback.onFail(resultCode, json);
            }
        }
    }

    @Override
    public void destroy() {
        // After this, getInstance builds a new manager, and that manager creates a new Tencent
        // client.
        Logger.i(TAG, "[destroy] [call] mContext=" + context + ", mTencent=" + mTencent + ", mInstance=" + instance);
        context = null;
        if (mTencent != null) {
            mTencent.releaseResource();
            mTencent = null;
        }
        instance = null;
        mQQListener = null;
        mListener = null;
    }

    public static LoginManagerFactory.ProviderType getProviderType(){
        return LoginManagerFactory.ProviderType.QQ;
    }

    /**
     * Listener for results that arrive with no pending login: it leaves the assist activity and
     * mQQListener alone and reports through getDefaultListener.
     */
    public IUiListener getDefaultQQListener(){
        return getQQListener(false, true, getDefaultListener());
    }

    /**
     * Prefers the listener set by login, falls back to the existing manager's default listener,
     * and returns null when neither exists.
     */
    public static IUiListener staticGetQQListener() {
        if (mQQListener != null) return mQQListener;
        if (instance != null) {
            return instance.getDefaultQQListener();
        }
        return null;
    }

    /**
     * Writes results into QQAssistActivity.setResultData; success is stored as ERR_CODE_OK with
     * the JSON text, the code onActivityResultData treats as success.
     */
    public static IResponseUIListener getDefaultListener() {
        return new IResponseUIListener() {

            @Override
            public void onFail(int errCode, String errMsg) {
                QQAssistActivity.setResultData(errCode,errMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                QQAssistActivity.setResultData(PassportConstant.ERR_CODE_OK, result.toString());
            }
        };
    }

    /**
     * Writes the three keys that getInstance(Context, Bundle) reads back; nothing is written when
     * no manager exists.
     */
    public static void saveInstanceState(Bundle outState) {
        if (instance != null) {
            outState.putString("mobileAppId", instance.mobileAppId);
            outState.putString("clientId", instance.clientId);
            outState.putString("clientSecret", instance.clientSecret);
        }
    }

    /**
     * Outside web login, each outcome first closes the assist activity and clears mQQListener only
     * if it still points at this listener, so a newer login's listener survives. callback may be
     * null: onComplete then stops after logging, and onCancel and onError skip reporting.
     */
    public IUiListener getQQListener(final boolean getThirdUser, final boolean isFromWebLogin, final IResponseUIListener callback) {
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (!isFromWebLogin) {
                    QQAssistActivity.finishAssist();
                    if (mQQListener == this) mQQListener = null;
                }
                if (callback == null) {
                    Logger.i(TAG, "[getQQListener.onComplete] listener is null");
                    return;
                }
                JSONObject qqInfo = null;
                try {
                    if (response != null) {
                        // A response that is not a JSONObject throws here and is reported by the
                        // generic catch as ERR_CODE_UNKNOWN_ERR.
                        qqInfo = (JSONObject) response;
                        Logger.i(TAG, "[getQQListener.onComplete] result keys=" + qqInfo.names());
                        // A copy, so removing the credential keys from it leaves qqInfo readable;
                        // what is left is sent as extra fields.
                        JSONObject userInfo = new JSONObject(qqInfo.toString());
                        String openId = null;
                        String accessToken = null;
                        String expires_in = null;
                        if (qqInfo.has("openid")) {
                            openId = qqInfo.getString("openid");
                            // The open id is saved before the passport login and stays saved even
                            // if that login fails.
                            PreferenceUtil.setThirdPartOpenId(context, openId);
                            userInfo.remove("openid");
                        }
                        if (qqInfo.has("access_token")) {
                            accessToken = qqInfo.getString("access_token");
                            userInfo.remove("access_token");
                        }
                        if (qqInfo.has("expires_in")) {
                            expires_in = qqInfo.getString("expires_in");
                            userInfo.remove("expires_in");
                        }
                        // The SDK session is updated only when all three values are non-empty, but
                        // loginSogouPassport runs either way, with null for any missing value.
                        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(expires_in)
                                && !TextUtils.isEmpty(accessToken)) {
                            if (mTencent != null) {
                                mTencent.setAccessToken(accessToken, expires_in);
                                mTencent.setOpenId(openId);
                            }
                        }
                        loginSogouPassport(openId, accessToken, expires_in, getThirdUser, userInfo, callback);
                    } else {
                        Logger.i(TAG, "[getQQListener.onComplete] [qq info is null]");
                        callback.onFail(PassportConstant.ERR_CODE_QQ_INFO_NULL, "QQ返回信息为空");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SogouPlus.onException(e);
                    callback.onFail(PassportConstant.ERR_CODE_JSON_ERR, e.toString());
                }catch(Exception e){
                    e.printStackTrace();
                    SogouPlus.onException(e);
                    callback.onFail(PassportConstant.ERR_CODE_UNKNOWN_ERR, e.toString());
                }
            }

            @Override
            public void onCancel() {
                if (!isFromWebLogin) {
                    QQAssistActivity.finishAssist();
                    if (mQQListener == this) mQQListener = null;
                }
                Logger.i(TAG, "[getQQListener.onCancel] [login cancel]");
                if (callback != null) {
                    callback.onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "操作被取消");
                }
            }

            @Override
            public void onError(UiError e) {
                if (!isFromWebLogin) {
                    QQAssistActivity.finishAssist();
                    if (mQQListener == this) mQQListener = null;
                }
                Logger.e(TAG, "[getQQListener.onError] errorCode=" + e.errorCode + ", errMsg=" + e.errorMessage);
                if (callback != null) {
                    callback.onFail(e.errorCode, e.errorMessage);
                }
            }

        };
    }

    @Override
    public String getThirdPartOpenId() {
        String openId = PreferenceUtil.getThirdPartOpenId(context);
        Logger.i(TAG, "[getThirdPartOpenId] [call] openId=" + openId);
        return openId;
    }

    @Override
    public void getUserInfo(IResponseUIListener callback) {
        // The session check applies only when SSO was supported at the last login. For example,
        // with ssoSupported false and a saved JSON string, onSuccess fires even without a Tencent
        // session.
        if (ssoSupported && (mTencent == null || !mTencent.isSessionValid())){
            Logger.i(TAG, "[getUserInfo] [call] [user not login]");
            callback.onFail(PassportConstant.ERR_CODE_USERINFO_NOT_LOGIN, "请先登录");
        }else{
            String userInfo = PreferenceUtil.getUserinfo(context);
            Logger.i(TAG, "[getUserInfo] [call] userInfo=" + userInfo);
            // The stored text is what loginSogouPassport saved; missing or empty gives
            // ERR_CODE_USERINFO_NO_CONTENT, and invalid JSON gives ERR_CODE_RESULT_FORMAT.
            if (userInfo != null && !TextUtils.isEmpty(userInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(userInfo);
                    callback.onSuccess(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
                }
            } else {
                callback.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
            }
        }
    }

    @Override
    public boolean isSupportSSOLogin(Activity activity) {
        boolean isSupport = false;
        if (mTencent != null) {
            isSupport = mTencent.isSupportSSOLogin(activity);
        }
        Logger.i(TAG, "[isSupportSSOLogin] [call] isSupport=" + isSupport);
        return isSupport;
    }

    @Override
    public boolean isInstalled(Activity activity) {
        boolean isInstalled = false;
        if (mTencent != null) {
            isInstalled = mTencent.isSupportSSOLogin(activity);
        }
        Logger.i(TAG, "[isInstalled] [call] isInstalled=" + isInstalled);
        return isInstalled;
    }

}
