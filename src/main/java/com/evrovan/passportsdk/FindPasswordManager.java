/*
 * Issues the password-recovery HTTP calls of the passport SDK and launches the recovery screen.
 * One shared instance holds the client id and secret from its first creation and adds the id to
 * every request. findPswOnUI stores a listener that doCallBack later notifies with an empty JSON
 * result. Each other method builds a PassportHttpRequest for one endpoint, adds form parameters,
 * executes it and reports to the listener it was handed.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.activity.FindPasswordActivity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.plus.SogouPlus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通过手机，邮箱找回密码
 */
public class FindPasswordManager {

    private static final String LOG_TAG = "FindPasswordManager";
    private static FindPasswordManager instance;
    /**
     * Listener from the latest findPswOnUI call; only doCallBack reads it.
     */
    private IResponseUIListener listener;
    private String clientId;
    private String clientSecret;

    /**
     * The id and secret of the first call are kept; once the instance exists, the arguments of
     * later calls are ignored.
     */
    public static FindPasswordManager getInstance(String clientId, String clientSecret) {
        if (instance == null) {
            instance = new FindPasswordManager(clientId, clientSecret);
        }
        return instance;
    }

    private FindPasswordManager(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        Logger.i(LOG_TAG, String.format("[%s] mClientId=%s", LOG_TAG, this.clientId));
    }

    /**
     * Reports success with an empty JSON object to the listener stored by findPswOnUI; does
     * nothing if none has been stored.
     */
    public void doCallBack() {
        if (listener != null) listener.onSuccess(new JSONObject());
    }

    /**
     * 找回密码Activity
     */
    public void findPswOnUI(Activity from, IResponseUIListener listener) {
        Logger.i(LOG_TAG, "##password## [findPswOnUI] [call] activity=" + from.getLocalClassName());
        // Stored so that a later doCallBack can reach it; each call replaces the previous
        // listener.
        this.listener = listener;
        FindPasswordActivity.start(from, clientId, clientSecret);
    }

    /**
     * 校验校验码
     *
     * @param account               手机号或者邮箱
     * @param checkCode             校验码
     */
    public void verifyEmailAccount(Context context, String account, String checkCode,
                                   String token, IResponseUIListener responseUIListener) {
        Logger.i(LOG_TAG, "[verifyEmailAccount] [call] account=" + account);
        PassportHttpRequest request = new PassportHttpRequest(context,
                PassportInternalConstant.PASSPORT_URL_VERIFY_EMAIL_ACCOUNT, 11, 0,
                responseUIListener);
        // The account, phone number or email, is sent under the username key.
        request.addParam("username", account);
        request.addParam("client_id", clientId);
        request.addParam("v", "0");
        request.addParam("captcha", checkCode);
        request.addParam("token", token);
        request.execute();
    }

    /**
     * 发送短信到手机
     *
     * @param account               手机号
     * @param checkCode             校验码
     */
    public void sendSmsCode(Context context, String account, String checkCode,
                            String token, IResponseUIListener responseUIListener) {
        Logger.i(LOG_TAG, "##password## [sendSmsCode] [call] account=" + account);
        PassportHttpRequest request = new PassportHttpRequest(context,
                PassportInternalConstant.PASSPORT_URL_SEND_SMSCODE_FIND_PWD, 11, 0,
                responseUIListener);
        request.addParam("mobile", account);
        request.addParam("client_id", clientId);

        // TextUtils.isEmpty is true for null and for empty strings, so captcha and token are sent
        // only when given.
        if (!TextUtils.isEmpty(checkCode)) request.addParam("captcha", checkCode);
        if (!TextUtils.isEmpty(token)) request.addParam("token", token);
        request.execute();
    }

    /**
     * 校验短信验证码(针对手机)
     * @param phoneNum               手机号
     * @param smsCode                短信验证码
     */
    public void verifySmsCode(Context context, final String phoneNum, String smsCode, IResponseUIListener responseUIListener) {
        Logger.i(LOG_TAG, "[verifySmsCode] [call] account=" + phoneNum);
        PassportHttpRequest request = new PassportHttpRequest(context,
                PassportInternalConstant.PASSPORT_URL_CHECK_SMSCODE_FIND_PWD, 11, 0,
                responseUIListener);
        request.addParam("mobile", phoneNum);
        request.addParam("client_id", clientId);
        request.addParam("smscode", smsCode);
        request.addParam("v", "0");
        request.execute();
    }

    /**
     * 发送邮件
     * @param userName               用户名(手机号或者邮箱一致)
     * @param checkCode             校验码
     */
    public void sendEmail(Context context, String userName, String checkCode,
                            String email, IResponseUIListener responseUIListener) {
        Logger.i(LOG_TAG, "##password## [sendEmail] [call] userId=" + userName + ",email=" + email);
        PassportHttpRequest request = new PassportHttpRequest(context,
                PassportInternalConstant.PASSPORT_URL_SEND_EMAIL, 11, 0,
                responseUIListener);
        request.addParam("username", userName);
        request.addParam("client_id", clientId);
        request.addParam("v", "0");
        // The check code is sent as scode here and in resetPassWord, but as captcha in
        // verifyEmailAccount and sendSmsCode.
        request.addParam("scode", checkCode);
        request.addParam("email", email);
        request.execute();
    }

    /**
     * 重置密码
     * @param userName               手机号或者邮箱一致
     * @param checkCode             校验码
     */
    public void resetPassWord(final Context context, final String userName, String checkCode,
                           String password, final IResponseUIListener listener) {
        Logger.i(LOG_TAG, "[resetPassWord] [call] userName=" + userName);
        PassportHttpRequest request = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_RESET_PASSWORD,
                11, 0,
                new IResponseUIListener() {
                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        listener.onFail(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("userName", userName);
                        // The event carries the user name under userName; afterwards the caller
                        // receives the server result unchanged.
                        SogouPlus.onEvent(context, "sg_passport_password", map);
                        listener.onSuccess(result);

                    }
                });
        request.addParam("username", userName);
        request.addParam("client_id", clientId);
        request.addParam("scode", checkCode);
        request.addParam("password", password);
        request.addParam("v", "0");
        request.execute();
    }
}
