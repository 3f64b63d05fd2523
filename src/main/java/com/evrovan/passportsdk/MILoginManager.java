/*
 * Signs a user in through the Xiaomi OAuth library and then trades that sign-in for a passport
 * session. login stores the listener, activity and third-user flag, then runs AuthTask off the
 * main thread to get an authorization code. Its onPostExecute calls getThirdAppId, which exchanges
 * the code for tokens over HTTP. That response drives loginSogouPassport, which posts signed
 * parameters to the passport server and saves the returned account, sgid and user info. The steps
 * pass data through instance fields (mAuthCode, the tokens, mListener), so a second login started
 * before the first finishes overwrites them. One instance is kept per process until destroy, and
 * logout clears the stored data and notifies the server.
 */
package com.evrovan.passportsdk;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.ConfigUtils;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.upd.alex.httprequest.core.ApiBase;
import com.evrovan.upd.alex.httprequest.core.ApiCallback;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MILoginManager extends LoginManagerImpl implements IOtherSettingManager {
    /**
     * Only the application context is kept, so the singleton holds no Activity context. A null or
     * empty redirectUrl falls back to REDIRECT_URL_FOR_MI; passing "" stores the default, while
     * any other value is kept as given. Both secrets are masked as *** in the log. checkArgs runs
     * last, on the resolved redirect URL, so a defaulted URL passes it.
     */
    protected MILoginManager(Context context, String appId, String mobileSecret,
                             String redirectUrl, String clientId, String clientSecret) {
        super(clientId, clientSecret, context);
        mContext = context.getApplicationContext();
        mClientId = clientId;
        mClientSecret = clientSecret;
        mInstanceId = MobileUtil.getInstanceId(mContext);
        mMobileSecret = mobileSecret;
        if (TextUtils.isEmpty(redirectUrl)) {
            mRedirectUrl = PassportConstant.REDIRECT_URL_FOR_MI;
        } else {
            mRedirectUrl = redirectUrl;
        }
        mMobileAppId = appId;
        Logger.i(TAG, String.format("[MILoginManager] mContext=%s, mClientId=%s, mClientSecret=%s, mobileAppId=%s, " +
                "mobileSecret=%s, mInstanceId=%s, redirectUrl=%s", mContext, mClientId, "***", appId,
            "***", mInstanceId, redirectUrl));
        ConfigUtils.checkArgs("[MILoginManager] appId, mobileSecret, redirectUrl",
            appId, mobileSecret, mRedirectUrl);
    }

    static final String TAG = "MILoginManager";
    // 传递给授权接口
    Context mContext;
    /**
     * Listener from the latest login call. onFail and onSuccess report through it and do nothing
     * once destroy has set it to null.
     */
    IResponseUIListener mListener;
    // 搜狗通行证的client id
    private String mClientId;
    // 搜狗通行证的client secret，用于参数签名
    private String mClientSecret;
    /**
     * Parsed as a Long for the OAuth request in AuthTask, sent as client_id in the token exchange,
     * and sent as third_appid to the passport.
     */
    private String mMobileAppId;
    // 获取authCode时传入activity
    private Activity mActivity;
    // 获取授权所必须的instance_id
    private String mInstanceId;
    // 获取授权所必须的app_scret
    private String mMobileSecret;
    // 获取授权所必须的redirect_url
    private String mRedirectUrl;
    // 获取openId时，需要此authCode参数
    private String mAuthCode;
    // 获取token的返回信息：Access_Token
    String mAccessToken;
    // 获取token的返回信息：Refresh_Token
    String mRefreshToken;
    // 获取token的返回信息：OpenId
    String mOpenId;
    // 获取token的返回信息：Expire时间
    String mExpiresIn;
    // 是否获取用户信息
    boolean mThirdUser;

    private static MILoginManager mInstance = null;

    /**
     * The arguments are used only when no instance exists; later calls return the same manager and
     * ignore new arguments until destroy clears mInstance. The method is synchronized so two
     * threads cannot both create one.
     */
    public static synchronized ILoginManager getInstance(Context context, String appId,
                                                    String mobileSecret, String redirectUrl, String clientId, String clientSecret) {
        if (mInstance == null) {
            mInstance = new MILoginManager(context, appId, mobileSecret,
                    redirectUrl, clientId, clientSecret);
        }
        return mInstance;
    }

    // 获取AuthCode
    private class AuthTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Runs on a pool thread because getResult blocks for up to 30 seconds waiting for the user
         * to authorize. It returns true only after a code is stored in mAuthCode. Every error path
         * reports through onFail, which posts to the main thread, and then returns false. An app
         * id that is not numeric fails in Long.valueOf and is reported as -1002 by the generic
         * catch.
         */
        protected Boolean doInBackground(Void... params) {
            Logger.i(TAG, "[AuthTask.doInBackground] [start get auth code from xiaomi service]");
            try {
                XiaomiOAuthResults res = new XiaomiOAuthorize()
                    .setAppId(Long.valueOf(mMobileAppId))
                    .setRedirectUrl(mRedirectUrl)
                    .setScope(new int[] { 1, 3 })
                    .setKeepCookies(true)
                    .startGetOAuthCode(mActivity)
                    .getResult(30L, TimeUnit.SECONDS);
                if (!res.hasError()) {
                    mAuthCode = res.getCode();
                    return true;
                } else {
                    int errCode = res.getErrorCode();
                    String errMsg = res.getErrorMessage();
                    onFail(errCode, errMsg);
                }
            } catch (OperationCanceledException e) {
                e.printStackTrace();
                onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "用户取消登录");
            } catch (IOException e) {
                e.printStackTrace();
                onFail(PassportConstant.ERR_CODE_HTTP_FAIL_EXCEPTION_IO, "读写异常");
            } catch (XMAuthericationException e) {
                e.printStackTrace();
                onFail(-1003, "小米用户验证失败");
            } catch (Exception e) {
                e.printStackTrace();
                onFail(-1002, "异常情况，登录失败");
            }
            Logger.d(TAG, "[AuthTask.doInBackground] [get oauth code end]");
            return false;
        }

        /**
         * Runs on the main thread. A false result ends the flow here, because doInBackground has
         * already reported the failure.
         */
        protected void onPostExecute(Boolean result) {
            authenticate(result);
        }

        protected void authenticate(Boolean result) {
            if (result) {
                getThirdAppId();
            }
        }
    }

    /**
     * Appends URL-encoded query pairs to ACCESS_TOKEN_FOR_MI. For example, app id 123 and code abc
     * give client_id=123&redirect_uri=…&client_secret=…&grant_type=authorization_code&code=abc.
     * ApiBase.start runs the request asynchronously, and its callback continues the login. The
     * catch handles the encoding exception that URLEncoder.encode declares.
     */
    private void getThirdAppId() {
        Logger.d(TAG, "[getAccessToken] [start get xiaomi access token]");
        try {
            StringBuilder scb = new StringBuilder();
            scb.append(PassportConstant.ACCESS_TOKEN_FOR_MI);
            String clientId = URLEncoder.encode(mMobileAppId, "UTF-8");
            String redirectUrl = URLEncoder.encode(mRedirectUrl, "UTF-8");
            String clientSecret = URLEncoder.encode(mMobileSecret, "UTF-8");
            String grantType = URLEncoder.encode("authorization_code", "UTF-8");
            String code = URLEncoder.encode(mAuthCode, "UTF-8");
            scb.append("client_id=").append(clientId)
                .append("&redirect_uri=").append(redirectUrl)
                .append("&client_secret=").append(clientSecret)
                .append("&grant_type=").append(grantType)
                .append("&code=").append(code);
            ApiBase request = new ApiBase(0,
                10,
                scb.toString(), new ApiCallback() {

                @Override
                public void onResponse(int responseCode, String entity) {
                    Logger.i(TAG, "[getAccessToken.onResponse] " +
                        "[get xiaomi access token result]" +
                        " responseCode=" + responseCode + ", entity=" + entity);
                    try {
                        // The marker text is removed wherever it appears before parsing. A body
                        // with an error key is reported with that key's value converted to an int
                        // code; otherwise the tokens, openId and expiry are stored.
                        JSONObject json = new JSONObject(entity.replace("&&&START&&&", ""));
                        if (json.has("error")) {
                            String errCode = json.getString("error");
                            String errMsg = json.getString("error_description");
                            onFail(Integer.valueOf(errCode), errMsg);
                        } else {
                            mAccessToken = json.getString("access_token");
                            mRefreshToken = json.getString("refresh_token");
                            mOpenId = json.getString("openId");
                            PreferenceUtil.setThirdPartOpenId(mContext, mOpenId);
                            mExpiresIn = json.getString("expires_in");
                            // mRefreshToken must be assigned above before this call, because
                            // loginSogouPassport reads it from the field rather than from a
                            // parameter.
                            loginSogouPassport(mOpenId, mAccessToken, mExpiresIn, mThirdUser, mListener);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFail(PassportConstant.ERR_CODE_RESULT_JSONEXCEPTION, "小米json解析出现问题");
                    }
                }
            });
            request.start();
        } catch (IOException e) {
            e.printStackTrace();
            onFail(PassportConstant.ERR_CODE_HTTP_FAIL_EXCEPTION_IO, "读写异常");
        }
    }

    /**
     * Sends the third-party tokens to the passport auth endpoint. On success the account is saved,
     * the sgid is stored when the result has one, and the whole result is kept as user info for
     * getUserInfo and then handed to the listener. Failures reach the given listener unchanged.
     */
    final void loginSogouPassport(String openId, String accessToken, String expiresIn,
                                    boolean thirdUser, final IResponseUIListener listener) {
        Logger.i(TAG, "[loginSogouPassport] openId=" + openId);

        PassportHttpRequest request = new PassportHttpRequest(mContext,
            PassportInternalConstant.PASSPORT_URL_AUTH_MI, 11,
            0,
            new IResponseUIListener() {
                @Override
                public void onFail(int errCode, String errMsg) {
                    Logger.i(TAG, "[loginSogouPassport.onFail] " +
                        "[login sg passport] errCode=" + errCode + ", errMsg=" + errMsg);
                    listener.onFail(errCode, errMsg);
                }

                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        Logger.i(TAG, "[loginSogouPassport.onSuccess] " +
                            "[login sg passport] result=" + result);
                        AccountSyncManager.getInstance(mContext).saveAccount(result, false);
                        if (result.has(PassportConstant.SGID)) {
                            PreferenceUtil.setSgid(mContext, result.getString(PassportConstant.SGID));
                        }
                        String userInfo = result.toString();
                        PreferenceUtil.setUserinfo(mContext, userInfo);
                        listener.onSuccess(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        // LinkedHashMap keeps the entries in the order they are put.
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        String clientId = mClientId;
        String instanceId = mInstanceId;
        params.put("access_token", accessToken);
        params.put("client_id", clientId);
        params.put("expires_in", expiresIn);
        params.put("instance_id", instanceId);
        params.put("isthird", thirdUser ? "1" : "0");
        params.put("openid", openId);
        params.put("refresh_token", mRefreshToken);
        // code is computed with the client secret from the seven entries already in the map.
        // third_appid is put afterwards, so it is sent but is not part of that input.
        params.put("code", CommonUtil.getParamsMD5(params, mClientSecret));
        params.put("third_appid", mMobileAppId);
        request.setParams(params);
        request.execute();
    }

    public static LoginManagerFactory.ProviderType getProviderType() {
        return LoginManagerFactory.ProviderType.MI;
    }

    @Override
    public boolean isInstalled(Activity activity) {
        // Always returns false.
        boolean b = false;
        Logger.i(TAG, "[isInstalled] [call] isInstalled=" + b);
        return b;
    }

    /**
     * Clearing the static mInstance makes the next getInstance build a new manager. After this,
     * logout returns early because mContext is null, and onFail posts find no listener.
     */
    public void destroy() {
        Logger.i(TAG, "[destroy] [call] mContext=" + mContext + ", mListener=" + mListener + ", mInstance=" + mInstance);
        mContext = null;
        mListener = null;
        mInstance = null;
    }

    @Override
    public void login(Activity activity, String scope, IResponseUIListener listener, boolean getThirdUser) {
        Logger.i(TAG, "##login## [login] [call] activity=" + activity.getLocalClassName() + ", getThirdUser=" + getThirdUser);
        mListener = listener;
        mThirdUser = getThirdUser;
        mActivity = activity;
        new AuthTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Always posts to the main looper, so it can be called from the AsyncTask thread. mListener is
     * checked when the Runnable runs, not when it is posted.
     */
    public void onFail(final int errCode, final String errMsg) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    Logger.i(TAG, "[onFail] [login xiao mi] errCode=" + errCode + ", errMsg=" + errMsg);
                    mListener.onFail(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Unlike onFail, this calls the listener on the caller's thread.
     */
    public void onSuccess(JSONObject jsonObj) {
        if (mListener != null) {
            mListener.onSuccess(jsonObj);
        }
    }

    /**
     * Returns the openId saved when the token response arrived; logout removes it.
     */
    public String getThirdPartOpenId() {
        String openId = PreferenceUtil.getThirdPartOpenId(mContext);
        Logger.i(TAG, "[getThirdPartOpenId] [call] openId=" + openId);
        return openId;
    }

    @Override
    public boolean isSupportSSOLogin(Activity activity) {
        // Always returns true.
        boolean b = true;
        Logger.i(TAG, "[isSupportSSOLogin] [call] isSupport=" + b);
        return b;
    }

    /**
     * Does nothing; this login gets its result from the OAuth library's blocking call in AuthTask.
     */
    public void onActivityResultData(int requestCode, int resultCode, Intent data, IResponseUIListener listener) {

    }

    /**
     * Answers synchronously from the JSON saved by loginSogouPassport, with no network call. Null
     * or empty text gives ERR_CODE_USERINFO_NO_CONTENT, and unparsable text gives
     * ERR_CODE_RESULT_FORMAT.
     */
    public void getUserInfo(IResponseUIListener listener) {
        String userInfo = PreferenceUtil.getUserinfo(mContext);
        Logger.i(TAG, "[getUserInfo] [call] userInfo=" + userInfo);
        if (userInfo == null || TextUtils.isEmpty(userInfo)) {
            listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
        } else {
            try {
                JSONObject json = new JSONObject(userInfo);
                listener.onSuccess(json);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
            }
        }
    }

    @Override
    public void logout() {
        if (mContext == null) {
            Logger.i(TAG, "##logout## [logout] [call] [fail, because context is null]");
            return;
        }
        // The request has no listener, so the local account, openId, user info and sgid are
        // cleared whatever the server answers.
        PassportHttpRequest request = new PassportHttpRequest(mContext,
            PassportInternalConstant.PASSPORT_URL_LOGOUT, 11,
            0, null);
        // Read before removeSgid below, so the request still carries the session id.
        String sgid = PreferenceUtil.getSgid(mContext);
        Logger.i(TAG, "##logout## [logout] [call] sgid=" + sgid + ", clientId=" + mClientId);
        HashMap<String, String> params = new LinkedHashMap<String, String>();
        String clientId = mClientId;
        String instanceId = mInstanceId;
        params.put("client_id", clientId);
        params.put("instance_id", instanceId);
        params.put(PassportConstant.SGID, sgid);
        // The signature covers client_id, instance_id and sgid, in that order.
        params.put("code", CommonUtil.getParamsMD5(params, mClientSecret));
        request.setParams(params);
        AccountSyncManager.getInstance(mContext).removeAccount();
        PreferenceUtil.removeThirdPartOpenId(mContext);
        PreferenceUtil.removeUserinfo(mContext);
        PreferenceUtil.removeSgid(mContext);
        request.execute();
        // The login type is removed only after execute has been called.
        PreferenceUtil.removeLoginType(mContext);
    }
}
