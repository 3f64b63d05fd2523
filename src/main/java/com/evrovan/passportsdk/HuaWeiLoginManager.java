/*
 * Signs in with a Huawei account by sending the token and user id held in the extras entity to the
 * passport server, and handles logout, cached user info and teardown for that provider. One
 * instance is kept in a static field: getInstance creates it on the first call and ignores its
 * arguments on later calls until destroy clears it. login and logout each build a LinkedHashMap of
 * parameters, sign it with the client secret through CommonUtil.getParamsMD5 and send it with
 * PassportHttpRequest. login hands the server reply to HuaWeiLoginListener.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.entity.BaseExtraEntity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiLoginManager extends LoginManagerImpl {
	private static HuaWeiLoginManager instance;
	private String mMobileAppId;
	private String mClientId2;
	private String mClientSecret2;
	/**
	 * Application context kept apart from the base class copy; destroy sets it to null, after
	 * which logout returns early without sending anything.
	 */
	Context mContext2;
	/**
	 * Supplies the access token, uid and uniqname sent by login, which reads it directly, so it
	 * must be set before login runs.
	 */
	BaseExtraEntity mExtraEntity;
	/**
	 * Device instance id, read once in the constructor and sent with both login and logout.
	 */
	private String mInstanceId;

	private HuaWeiLoginManager(Context cxt, String mobileAppId,String clientId, String clientSecret, BaseExtraEntity extras) {
		super(clientId, clientSecret, cxt);
		
		this.mContext2 = cxt.getApplicationContext();
		this.mClientId2 = clientId;
		
		this.mClientSecret2 = clientSecret;
      
		this.mExtraEntity = extras;
		this.mMobileAppId = mobileAppId;
		mInstanceId = MobileUtil.getInstanceId(mContext2);
		Logger.i("HuaWeiLoginMananger", String.format("[HuaWeiLoginMananger] mContext=%s, mClientId=%s, mobileAppId=%s, mInstanceId=%s", new Object[] {mContext2, mClientId2, mobileAppId, mInstanceId }));
	}

	/**
	 * Arguments only take effect on the call that creates the instance, so a later call with
	 * another client id still returns the first manager.
	 */
	public static synchronized HuaWeiLoginManager getInstance(Context cxt,
			String mobileAppId, String clientId, String clientSecret,
			BaseExtraEntity extras) {
		if (instance == null) {
			instance = new HuaWeiLoginManager(cxt, mobileAppId,clientId, clientSecret,extras);
		}
		return instance;
	}

	@Override
	public void login(Activity act, String extra, IResponseUIListener listener,
			boolean getThirdUser) {
		Logger.i("HuaWeiLoginMananger", "##login## [login] [call] activity="+ act.getLocalClassName() + ", getThirdUser=" + getThirdUser);
		PassportHttpRequest http = new PassportHttpRequest(this.mContext2,
				PassportInternalConstant.PASSPORT_URL_AUTH_HUAWEI, 11, 0,
				new HuaWeiLoginListener(this,listener));

		// A LinkedHashMap keeps insertion order, so parameters reach the signing step and the
		// request in the order they are put.
		HashMap<String, String> params = new LinkedHashMap<String, String>();

		params.put("access_token", mExtraEntity.getAccessToken());
		params.put("client_id", mClientId2);
		params.put("expires_in", "7776000");
		params.put("instance_id", mInstanceId);
		params.put("isthird", "1");
		params.put("openid", mExtraEntity.getUid());
		// The code covers only the six entries put so far plus the secret; code, uniqname and
		// third_appid are added afterwards and are outside the signed set.
		String code = CommonUtil.getParamsMD5(params, this.mClientSecret2);
		
		params.put("code", code);
		params.put("uniqname", mExtraEntity.getUniqname());
		params.put("third_appid", mMobileAppId);

		http.setParams(params);
		http.execute();
	}

	@Override
	public String getThirdPartOpenId() {
		String openId = PreferenceUtil.getThirdPartOpenId(mContext2);
		Logger.i("HuaWeiLoginMananger", "[getThirdPartOpenId] [call] openId=" + openId);
		return openId;
	}

	@Override
	public void logout() {
		if (mContext2 == null) {
			Logger.i("HuaWeiLoginMananger", "##logout## [logout] [call] [fail, because context is null]");
			return;
		}
		PassportHttpRequest http = new PassportHttpRequest(mContext2,
				PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0,
				null);
		// The session id is read before removeSgid below, so the logout request still carries it.
		String sessionId = PreferenceUtil.getSgid(mContext2);
		Logger.i("HuaWeiLoginMananger", "##logout## [logout] [call] sgid=" + sessionId+ ", clientId=" + mClientId2);
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("client_id", mClientId2);
		params.put("instance_id", mInstanceId);
		params.put("sgid", sessionId);
		
		String code = CommonUtil.getParamsMD5(params, this.mClientSecret2);
		params.put("code", code);
		http.setParams(params);
		// Local account data is synced and cleared before the request is sent, so the user is
		// signed out locally whatever the server answers.
		AccountSyncManager.getInstance(mContext2).sync();
		PreferenceUtil.removeThirdPartOpenId(mContext2);
		PreferenceUtil.removeUserinfo(mContext2);
		PreferenceUtil.removeSgid(mContext2);
		http.execute();
	}

	@Override
	public void getUserInfo(IResponseUIListener listener) {
		String userinfo = PreferenceUtil.getUserinfo(mContext2);
		Logger.i("HuaWeiLoginMananger", "[getUserInfo] [call] userInfo="+ userinfo);
		// An absent or empty cache fails with the no-content code, while a cached string that is
		// not valid JSON fails with the format code.
		if (userinfo == null || TextUtils.isEmpty(userinfo)) {
			listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT,"没有用户信息");
			return;
		}
		try {
			listener.onSuccess(new JSONObject(userinfo));
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT,"用户信息格式不正确");
		}
	}

	@Override
	public void destroy() {
		Logger.i("HuaWeiLoginMananger", "[destroy] [call] mContext=" + mContext2+ ", mInstance=" + instance);
		this.mContext2 = null;
		// Clearing the static field lets the next getInstance build a new manager with new
		// arguments.
		instance = null;
	}

}
