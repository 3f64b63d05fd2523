/*
 * Wraps the caller's listener for a user info request. Failures are logged and passed on
 * unchanged. A success result is first stored as a string in preferences through the manager's
 * context, where getUserInfo later reads it, and then handed to the caller.
 */
package com.evrovan.passportsdk;

import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.PreferenceUtil;

import org.json.JSONObject;

class RequestUserInfoListener implements IResponseUIListener {
	
	final LoginManagerImpl loginManager; 
    final IResponseUIListener listener;
    
    RequestUserInfoListener(LoginManagerImpl loginManager, IResponseUIListener listener){
    	this.loginManager = loginManager;
		this.listener = listener;
    }

	@Override
	public void onFail(int errCode, String errMsg) {
		Logger.i("LoginManagerImpl", "[requestUserInfo.onFail] errCode=" + errCode + ",errMsg=" + errMsg);
		listener.onFail(errCode, errMsg);
	}

	@Override
	public void onSuccess(JSONObject result) {
		Logger.i("LoginManagerImpl", "[requestUserInfo.onSuccess] result=" + result);
		// A null result is not stored but is still passed to the caller.
		if(result != null)
			PreferenceUtil.setUserinfo(loginManager.mContext, result.toString());
		listener.onSuccess(result);
	}

}
