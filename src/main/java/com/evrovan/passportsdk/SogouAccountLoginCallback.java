/*
 * Handles the reply to a Sogou account login made from LoginActivity and hides its loading state
 * first in both outcomes. Error code 20257 opens a check-code dialog whose retry reports to a
 * CaptchaRetryListener; other errors show their message, with a default when empty. A non-null
 * success result loses its avatarurl entry, is dispatched as a Sogou login and closes the screen.
 */
package com.evrovan.passportsdk;

import android.text.TextUtils;

import com.evrovan.passportsdk.LoginManagerFactory.ProviderType;
import com.evrovan.passportsdk.activity.LoginActivity;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.plus.SogouPlus;

import org.json.JSONObject;

class SogouAccountLoginCallback implements IResponseUIListener {

    final LoginResultDispatcher manager;

    SogouAccountLoginCallback(LoginResultDispatcher manager) {
        this.manager = manager;
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        if (LoginActivity.getInstance() != null) {
            LoginActivity.getInstance().hideLoading();
        }
        if (errCode == 20257) { // 展示验证码
            // The code handed to the dialog is the MD5 of the current time in milliseconds, so
            // each dialog gets a different value.
            String checkCode = CommonUtil.String2MD5(System.currentTimeMillis() + "");
            if (LoginActivity.getInstance() != null)
                LoginActivity.getInstance().showCheckCodeDialog(checkCode,
                        new CaptchaRetryListener(SogouAccountLoginCallback.this));
        } else {
            if (TextUtils.isEmpty(errMsg))
                errMsg = PassportConstant.ERROR_MSG_DEFAULT;
            if (LoginActivity.getInstance() != null)
                LoginActivity.getInstance().showError(errMsg);
        }
    }

    @Override
    public void onSuccess(JSONObject json) { // 登录成功

        if (LoginActivity.getInstance() != null)
            LoginActivity.getInstance().hideLoading();

        if (json != null) {
            try {
                // Removing the key before dispatch means receivers never see avatarurl in the
                // result.
                json.remove("avatarurl");

                manager.dispatch(ProviderType.SOGOU, json);

                LoginActivity.closeInstance();
            } catch (Exception e) {
                e.printStackTrace();
                SogouPlus.onException(e);
            }
        }

    }
    
}
