/*
 * Forwards a Sogou login result to the dispatcher tagged with the Sogou provider, then closes the
 * login screen; a null result is passed as is, and failures are ignored and leave the screen open.
 */
package com.evrovan.passportsdk;

import com.evrovan.passportsdk.LoginManagerFactory.ProviderType;
import com.evrovan.passportsdk.activity.LoginActivity;

import org.json.JSONObject;

class SogouLoginCallback implements IResponseUIListener {
	
	final LoginResultDispatcher manager;
	
	SogouLoginCallback(LoginResultDispatcher manager){
		this.manager = manager;
	}

	@Override
	public void onFail(int errCode, String errMsg) {
		
	}

	@Override
	public void onSuccess(JSONObject json) {
		manager.dispatch(ProviderType.SOGOU, json);
		
		LoginActivity.closeInstance();
	}


}
