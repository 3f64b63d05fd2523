/*
 * Handles the result of a Sogou account login that is retried after the check-code dialog. A
 * failure shows its message, or a default one when empty, in the open login screen. A non-null
 * success result is dispatched as a Sogou login through the parent callback's dispatcher, and then
 * the login screen closes.
 */
package com.evrovan.passportsdk;

import android.text.TextUtils;

import com.evrovan.passportsdk.LoginManagerFactory.ProviderType;
import com.evrovan.passportsdk.activity.LoginActivity;

import org.json.JSONObject;

class CaptchaRetryListener implements IResponseUIListener {
	
	final SogouAccountLoginCallback parentListener;
	
	CaptchaRetryListener(SogouAccountLoginCallback parentListener){
		this.parentListener = parentListener;
	}
	
    @Override
    public void onFail(int errCode, String errMsg) {
        if(TextUtils.isEmpty(errMsg))
        	errMsg = PassportConstant.ERROR_MSG_DEFAULT;
        if (LoginActivity.getInstance() != null)
            LoginActivity.getInstance().showError(errMsg);
    }

    @Override
    public void onSuccess(JSONObject json) { // 登录成功
        if (json != null) {
        	parentListener.manager.dispatch(ProviderType.SOGOU, json);

            LoginActivity.closeInstance();
        }
    }

}
