/*
 * Shared base for the provider login managers. It holds the client id, secret and application
 * context and implements the session id calls that are the same for every provider.
 * requestUserInfo and verifySgid each build a signed request to the passport server and pass the
 * reply through a wrapping listener: RequestUserInfoListener caches user info and
 * VerifySgidListener forwards the result. Both sign with an MD5 of instance id, client id, secret
 * and the current time, and send that same time as ct.
 */
package com.evrovan.passportsdk;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;

public abstract class LoginManagerImpl implements ILoginManager {

	private String mClientId;
	/**
	 * Package-visible so the wrapping listeners can write preferences with it; it always holds the
	 * application context.
	 */
	Context mContext;
	private String mClientSecret;

	public LoginManagerImpl(String clientId, String clientSecret, Context context) {

		mClientId = clientId;
		mClientSecret = clientSecret;
		mContext = context.getApplicationContext();
	}
	
	/**
	 * Picks the mobile app id of the provider named in the stored user id. A user id containing qq
	 * gives the QQ app id, and one containing weixin gives the WeChat app id; qq is tested first.
	 * Anything else gives null, and then third_appid is not sent.
	 */
	private String getThirdAppId(){
		String userId2 = LoginManagerFactory.getUserId(mContext); 
		if(userId2.contains("qq")){
			return LoginManagerFactory.userEntity.getQqMobileAppId();
		}else if(userId2.contains("weixin")){
			return LoginManagerFactory.userEntity.getWeChatMobileAppId();
		}
		return null;
	}

	/**
	 * 获取sessionId
	 * @return String
	 */
	@Override
	public String getSgid() {
		String sessionId = PreferenceUtil.getSgid(mContext);
		Logger.i("LoginManagerImpl", "[getSgid] [call] sgId=" + sessionId);
		return sessionId;
	}

	/**
	 * 获取用户信息
	 * @param fields 需要得到的用户信息字段
	 * @param listener 回调
	 */
	@Override
	public void requestUserInfo(String[] fields, IResponseUIListener listener) {
		Logger.i("LoginManagerImpl", "[requestUserInfo] [call]");

		RequestUserInfoListener requestListener = new RequestUserInfoListener(LoginManagerImpl.this, listener);
		com.evrovan.passportsdk.http.PassportHttpRequest http = new com.evrovan.passportsdk.http.PassportHttpRequest(
				mContext, PassportInternalConstant.PASSPORT_URL_GETUSERINFO, 11, 0, requestListener);

		long currentTime = System.currentTimeMillis();
		http.addParam("sgid", getSgid());
		http.addParam("client_id", mClientId);
		http.addParam("ct",currentTime + "");
		// Example: instance id I, client id C, secret S and time 1000 give the MD5 of the string
		// ICS1000.
		http.addParam("code", CommonUtil.String2MD5(MobileUtil.getInstanceId(mContext) + mClientId + mClientSecret + currentTime));

		// The fields parameter is sent only when the joined string is non-empty.
		String fieldsStr = ILoginManager.FieldsJoiner.join(fields);
		if(!TextUtils.isEmpty(fieldsStr))
		   http.addParam("fields", fieldsStr);
		
		String thirdAppId = getThirdAppId();
		if(!TextUtils.isEmpty(thirdAppId)){
			http.addParam("third_appid", thirdAppId);
		}
		
		http.execute();

	}

	/**
	 * 验证sessionId
	 * @param sessionId
	 * @param listener
	 */
	@Override
	public void verifySgid(String sessionId, IResponseUIListener listener) {

		VerifySgidListener requestListener = new VerifySgidListener(LoginManagerImpl.this,listener);
		// A null or empty argument falls back to the stored session id.
		if(TextUtils.isEmpty(sessionId))
			sessionId = getSgid();
		Logger.i("LoginManagerImpl","[verifySgid] [call] sgid=" + sessionId);

		long currentTime = System.currentTimeMillis();
		StringBuilder unEncodeBuilder = new StringBuilder();
		unEncodeBuilder.append(MobileUtil.getInstanceId(mContext));
		unEncodeBuilder.append(mClientId);
		unEncodeBuilder.append(mClientSecret);
		unEncodeBuilder.append(Long.toString(currentTime));
		String MD5Result = CommonUtil.String2MD5(unEncodeBuilder.toString());

		com.evrovan.passportsdk.http.PassportHttpRequest http = new com.evrovan.passportsdk.http.PassportHttpRequest(
				mContext, PassportInternalConstant.PASSPORT_URL_VERIFY_SGID, 11, 0, requestListener);
		http.addParam("sgid", sessionId);
		http.addParam("client_id", mClientId);
		http.addParam("ct", Long.toString(currentTime));
		http.addParam("code",MD5Result);
		Logger.d("LoginManagerImpl", "[verifySgid] sgid=" + sessionId);

		http.execute();

	}

}
