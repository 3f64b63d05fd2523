/*
 * Forwards a WeChat login result to the dispatcher tagged with the WeChat provider, then closes
 * the login screen; a null result is passed as is, and failures are ignored and leave the screen
 * open.
 */
package com.evrovan.passportsdk;

import com.evrovan.passportsdk.LoginManagerFactory.ProviderType;
import com.evrovan.passportsdk.activity.LoginActivity;

import org.json.JSONObject;

class WechatLoginCallback implements IResponseUIListener {
	
	final LoginResultDispatcher manager;
	
	WechatLoginCallback(LoginResultDispatcher manager){
		this.manager = manager;
	}

	@Override
	public void onFail(int errCode, String errMsg) {
		
	}

	@Override
	public void onSuccess(JSONObject json) {
		
		manager.dispatch(ProviderType.WECHAT, json);
		
		LoginActivity.closeInstance();
	}

}
