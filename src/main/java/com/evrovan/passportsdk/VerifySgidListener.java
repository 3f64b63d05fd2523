/*
 * Wraps the caller's listener for a session id check, logging each outcome and forwarding failures
 * and results to the caller when a listener was given.
 */
package com.evrovan.passportsdk;

import android.text.TextUtils;

import com.evrovan.passportsdk.util.Logger;

import org.json.JSONObject;

class VerifySgidListener implements IResponseUIListener {
	
	final LoginManagerImpl loginManager; 
    final IResponseUIListener listener;
    
    VerifySgidListener(LoginManagerImpl loginManager, IResponseUIListener listener){
    	this.loginManager = loginManager;
		this.listener = listener;
    }
    
	@Override
	public void onFail(int errCode, String errMsg) {
		Logger.i("LoginManagerImpl", "[verifySgid.onFail] errCode=" + errCode + ", errMsg=" + errMsg);
		// With no caller listener, a failure ends as a log entry only.
		if (listener != null)
			listener.onFail(errCode, errMsg);
	}

	@Override
	public void onSuccess(JSONObject result) {
		Logger.i("LoginManagerImpl", "[verifySgid.onSuccess] result="+ result.toString());
        if (result == null || TextUtils.isEmpty(result.toString()))
			listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "返回结果格式错误");
		if (listener != null)
			listener.onSuccess(result);
	}

}
