/*
 * Wraps the passport login API in a process-wide singleton that keeps the client id, the secret, a
 * per-instance captcha token and the device instance id. Each operation builds a
 * PassportHttpRequest against a URL from PassportInternalConstant, adds form parameters and
 * executes it. On success, the login callbacks save the account through AccountSyncManager and
 * cache the sgid and user-info JSON in PreferenceUtil before calling the caller's listener.
 * getSgid, getUserInfo and requestUserInfo read that cache and logout clears it, so they only
 * return account data after a successful login. destroy drops the singleton, so the next
 * getInstance builds a fresh one.
 */
package com.evrovan.passportsdk;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.http.ImageDownloadTask;
import com.evrovan.passportsdk.http.ImageDownloaderListener;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.plus.SogouPlus;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportLoginManager {

    /**
     * Set by the first getInstance call, cleared by destroy, and shared by every caller in the
     * process.
     */
    private static PassportLoginManager instance = null;

    private String mClientId;
    private String mClientSecret;
    /**
     * MD5 of the construction time in milliseconds. It serves as the captcha token whenever
     * getCheckCode or login receives a null cid, which ties the downloaded captcha image to the
     * later login request.
     */
    private String mToken;
    private String mInstanceId;

    /**
     * 使用前需要先调用初始化.第二次初始化时,返回之前的单例
     *
     * @param context 应用的context
     * @param cid     分配到的cid
     * @param cs      cid的密钥
     */
    public synchronized static PassportLoginManager getInstance(Context context, String cid, String cs) {
        // Synchronized so that concurrent first calls create only one instance. After that, cid
        // and cs are ignored, so a different client id takes effect only after destroy.
        if (instance == null) {
            instance = new PassportLoginManager(context, cid, cs);
        }
        return instance;
    }

    /**
     * 释放context并清除单例
     */
    public void destroy() {
        // After this, callers should drop their reference to this object, because its mContext is
        // null. The next getInstance creates a new object with a new mToken.
        Logger.i("PassportLoginManager", "[destroy] [call] mContext=" + mContext + ", mInstance=" + instance);
        mContext = null;
        instance = null;
    }

    Context mContext;

    private PassportLoginManager(Context context, String cid, String cs) {
        // Uses the application context so the singleton does not hold on to a shorter-lived
        // Activity.
        mContext = context.getApplicationContext();
        mClientId = cid;
        mClientSecret = cs;
        mToken = CommonUtil.String2MD5("" + System.currentTimeMillis());
        // The instance id is read once here for logout's signed parameters, while requestUserInfo
        // fetches it again from MobileUtil on every call.
        mInstanceId = MobileUtil.getInstanceId(mContext);
        Logger.i("PassportLoginManager", String.format("[PassportLoginManager] mContext=%s, mClientId=%s, " +
                "mToken=%s, mInstanceId=%s", mContext, mClientId, mToken, mInstanceId));
    }

    /**
     * 发送验证短信
     */
    public void sendSmsCode(String cell, String code, String token, IResponseUIListener listener) {
        // The response goes straight to the listener with nothing cached. captcha and token are
        // added only when non-empty, so null and "" both leave them out.
        Logger.i("PassportLoginManager", "[sendSmsCode] [call] account=" + cell + ", checkCode=" + code + ", token=" + token);
        PassportHttpRequest r = new PassportHttpRequest(mContext,
                PassportInternalConstant.PASSPORT_URL_SEND_SMSCODE_LOGIN,
                11, 0, listener);
        r.addParam("mobile", cell);
        r.addParam("client_id", mClientId);

        if (!TextUtils.isEmpty(code)) {
            r.addParam("captcha", code);
        }
        if (!TextUtils.isEmpty(token)) {
            r.addParam("token", token);
        }
        r.execute();
    }

    /**
     * 短信验证登录
     */
    public void loginBySmsCode(String cell, String smscode, String code, String token,
                               final IResponseUIListener listener) {
        // Success handling is the same as in login. captcha and token are omitted when empty, as
        // in sendSmsCode.
        Logger.i("PassportLoginManager", "##login## [loginBySmsCode] [call] account=" + cell +
                ",smsCode=" + smscode + ",checkCode=" + code + ",token=" + token);
        PassportHttpRequest r = new PassportHttpRequest(mContext,
                PassportInternalConstant.PASSPORT_URL_SMSCODE_LOGIN,
                11, 0,
                new IResponseUIListener() {
                    @Override
                    public void onFail(int err, String msg) {
                        Logger.i("PassportLoginManager", "[loginBySmsCode.onFail] [login passport by sms code] " +
                                "errCode=" + err + ",errMsg=" + msg);
                        if (listener != null)
                            listener.onFail(err, msg);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        Logger.i("PassportLoginManager", "[loginBySmsCode.onSuccess] [login passport by sms code] result=" + result.toString());
                        try {

                            // do sync
                            result.remove("avatarurl");
                            // avatarurl is removed before both the save and the cache, so neither
                            // the stored user info nor the JSON passed to the listener contains
                            // it.
                            AccountSyncManager.getInstance(mContext).saveAccount(result, false);

                            if (result.has("sgid")) {
                                PreferenceUtil.setSgid(mContext, result.getString("sgid"));
                            }

                            PreferenceUtil.setUserinfo(mContext, result.toString());

                            if (listener != null)
                                listener.onSuccess(result);
                        } catch (Exception e) {
                            // Any exception thrown while saving, reading sgid or caching reaches
                            // the listener as ERR_CODE_JSON_ERR with the exception message.
                            e.printStackTrace();
                            SogouPlus.onException(e);
                            if (listener != null)
                                listener.onFail(PassportConstant.ERR_CODE_JSON_ERR, e.getMessage());
                        }
                    }
                });
        r.addParam("mobile", cell);
        r.addParam("smsCode", smscode);
        r.addParam("v", "0");
        r.addParam("client_id", mClientId);


        if (!TextUtils.isEmpty(code)) {
            r.addParam("captcha", code);

        }
        if (!TextUtils.isEmpty(token)) {
            r.addParam("token", token);

        }
        r.execute();
    }

    /**
     * 登出
     */
    public void logout() {
        // No listener is passed, so the server's answer is never reported, and the local account
        // state is cleared whatever the response.
        PassportHttpRequest r = new PassportHttpRequest(mContext,
                PassportInternalConstant.PASSPORT_URL_LOGOUT,
                11, 0, null);
        // Read before the preferences are cleared below, so the request still carries the sgid
        // that was logged in.
        final String sgid = PreferenceUtil.getSgid(mContext);
        Logger.i("PassportLoginManager", "##logout## [logout] [call] sgid=" + sgid +
                ",clientId=" + mClientId);

        // The LinkedHashMap keeps client_id, instance_id and sgid in insertion order when handed
        // to getParamsMD5 and addParams. The checksum is added afterwards, so it is not part of
        // its own input.
        final LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("client_id", mClientId);
        map.put("instance_id", mInstanceId);
        map.put("sgid", sgid);

        final String checkCode = CommonUtil.getParamsMD5(map, mClientSecret);
        map.put("code", checkCode);
        r.addParams(map);

        AccountSyncManager.getInstance(mContext).clearAccount();

        // 同时清空用户信息
        PreferenceUtil.removeUserinfo(mContext);
        // Both removals happen before execute, so getSgid and getUserInfo report no login as soon
        // as this method returns.
        PreferenceUtil.removeSgid(mContext);

        // 在清空sgid后再发送请求
        r.execute();
    }

    /**
     * 获取登录过程中的验证码
     *
     * @param cid      验证码唯一标识,为空时使用mToken
     * @param listener 回调到ui的接口
     */
    public void getCheckCode(String cid, ImageDownloaderListener listener) {
        // Only null falls back to mToken, so an empty cid is sent as an empty token. To link the
        // image with login, pass the same cid, or null, to both methods.
        Logger.i("PassportLoginManager", "[getCheckCode] [call] token=" + cid);
        String strLoginCodeUrl;
        if (cid == null) {
            strLoginCodeUrl = PassportInternalConstant.PASSPORT_URL_GETLOGINCODE + "?token=" + mToken;
        } else {
            strLoginCodeUrl = PassportInternalConstant.PASSPORT_URL_GETLOGINCODE + "?token=" + cid;
        }
        ImageDownloadTask task = new ImageDownloadTask(strLoginCodeUrl, listener, "下载验证码失败!");
        task.start(0);
    }

    /**
     * 帐号密码登录
     *
     * @param user     用户名
     * @param password 密码
     * @param code     验证码
     * @param cid      验证码唯一标识
     * @param listener 回调接口
     */
    public void login(final String user, String password, final String code, final String cid,
                      final IResponseUIListener listener) {
        // password must not be null because it is hashed before the request is sent. The token
        // follows the same null rule as getCheckCode.
        Logger.i("PassportLoginManager", "##login## [login] [call] account=" + user +
                ", checkCode=" + code + ", token=" + cid);
        PassportHttpRequest r = new PassportHttpRequest(mContext,
                PassportInternalConstant.PASSPORT_URL_WAP_LOGIN,
                11, 0,
                new IResponseUIListener() {
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        Logger.i("PassportLoginManager", "[login.onFail] [login passport by account] errCode=" + errCode + ", errMsg=" + errMsg);
                        if (listener != null)
                            listener.onFail(errCode, errMsg);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        Logger.i("PassportLoginManager", "[login.onSuccess] [login passport by account password] result=" + result.toString());
                        try {

                            // do sync
                            result.remove("avatarurl");
                            // avatarurl is removed before the save and the cache, so the caller's
                            // JSON lacks it too. Any exception below is turned into
                            // ERR_CODE_JSON_ERR.
                            AccountSyncManager.getInstance(mContext).saveAccount(result, false);

                            if (result.has("sgid")) {
                                PreferenceUtil.setSgid(mContext, result.getString("sgid"));
                            }

                            PreferenceUtil.setUserinfo(mContext, result.toString());

                            if (listener != null)
                                listener.onSuccess(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            SogouPlus.onException(e);
                            if (listener != null)
                                listener.onFail(PassportConstant.ERR_CODE_JSON_ERR, e.getMessage());
                        }
                    }
                });

        //parameter
        r.addParam("client_id", mClientId);
        r.addParam("username", user);
        // Only the MD5 of the password is sent.
        r.addParam("password", CommonUtil.String2MD5(password.toString()));
        r.addParam("ru", "http://www.portal.example");
        r.addParam("v", "0");

        if (cid == null) {
            r.addParam("token", "" + mToken);
        } else {
            r.addParam("token", "" + cid);
        }

        // Unlike the SMS methods, an empty captcha is still sent; only null leaves it out.
        if (code != null) {
            r.addParam("captcha", "" + code);
        }

        r.execute();
    }

    /**
     * 获取登录后的信息
     *
     * @param listener :获取后的回调接口
     */
    public void requestUserInfo(final IResponseUIListener listener) {
        // listener must not be null, because both callbacks call it without a check. The result is
        // cached as received, avatarurl included.
        Logger.i("PassportLoginManager", "[requestUserInfo] [call]");
        PassportHttpRequest r = new PassportHttpRequest(mContext,
                PassportInternalConstant.PASSPORT_URL_GETUSERINFO,
                11, 0,
                new IResponseUIListener() {
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        listener.onFail(errCode, errMsg);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        PreferenceUtil.setUserinfo(mContext, result.toString());
                        listener.onSuccess(result);
                    }
                });
        long ct = System.currentTimeMillis();
        r.addParam("sgid", getSgid());
        r.addParam("client_id", mClientId);
        r.addParam("ct", "" + ct);
        // The checksum is the MD5 of instance id, client id, secret and ct joined in that order,
        // using the same ct value sent as "ct". For example, ct 1700000000000 is appended as those
        // thirteen digits.
        r.addParam("code", CommonUtil.String2MD5(MobileUtil.getInstanceId(mContext) + mClientId + mClientSecret + ct));
        r.execute();
    }

    /**
     * 获取已经登录用户信息
     */
    public void getUserInfo(IResponseUIListener listener) {
        // Makes no network call and answers synchronously from the cache written by login or
        // requestUserInfo. A missing or empty cache gives ERR_CODE_USERINFO_NO_CONTENT, and text
        // that does not parse gives ERR_CODE_RESULT_FORMAT.
        String userInfoStr = PreferenceUtil.getUserinfo(mContext);
        Logger.i("PassportLoginManager", "[getUserInfo] [call] userInfo=" + userInfoStr);

        if (TextUtils.isEmpty(userInfoStr)) {
            listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
        } else {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(userInfoStr);
                listener.onSuccess(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
            }
        }
    }

    /**
     * 获取已经登录用户的sgid
     */
    public String getSgid() {
        // Read from preferences on every call, so it reflects a login or logout at once.
        // requestUserInfo also uses it to authenticate.
        String sgid = PreferenceUtil.getSgid(mContext);
        Logger.i("PassportLoginManager", "[getSgid] [call] sgId=" + sgid);
        return sgid;
    }

}
