/*
 * Renren login manager. login opens a web view login screen for the Renren provider and keeps the
 * caller's listener in a public static field. Logout, cached user info and the open id come from
 * preferences and the passport server. One instance lives in a static field; getInstance creates
 * it once, and later arguments are ignored until destroy. logout signs its parameters with
 * signParams, an MD5 of the key=value pairs joined with & and followed by the secret.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.passportsdk.LoginManagerFactory.ProviderType;
import com.evrovan.passportsdk.activity.WebViewLoginActivity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RenLoginManager extends LoginManagerImpl {
	private static RenLoginManager instance;
	/**
	 * Each login call replaces this with its listener, and destroy clears it.
	 */
	public static IResponseUIListener listener;
	/**
	 * Shadows the base class context field; this copy is the one destroy sets to null.
	 */
	private Context mContext;
	private String mClientId3;
	private String mClientSecret3;
	private String mInstanceId;

	private RenLoginManager(Context cxt, String mobileAppId, String clientId, String clientSecret) {
		super(clientId, clientSecret, cxt);
		this.mContext = cxt.getApplicationContext();
		this.mClientId3 = clientId;
		this.mClientSecret3 = clientSecret;
		mInstanceId = MobileUtil.getInstanceId(mContext);
		Logger.i("RenLoginManager", String.format("[RenLoginManager] mContext=%s, mClientId=%s, mInstanceId=%s", new Object[] {mContext, mClientId3, mInstanceId }));
	}

	public static synchronized ILoginManager getInstance(Context cxt,
			String mobileAppId,String clientId, String clientSecret) {
		if (instance == null) {
			instance = new RenLoginManager(cxt, mobileAppId, clientId, clientSecret);
		}
		return instance;
	}

	/**
	 * Builds the signature string in map iteration order, which is insertion order for the
	 * LinkedHashMap that logout passes. Example: client_id=c, instance_id=i, sgid=s with secret k
	 * give the MD5 of client_id=c&instance_id=i&sgid=s&k. A null value is written as the text
	 * null.
	 */
	private String signParams(HashMap<String, String> params) {
		Set<String> keySet = params.keySet();
		List<String> list = new ArrayList<String>(keySet);
		StringBuilder buf = new StringBuilder();
		for (int i = 0, n = list.size(); i < n; i++) {
			String key = list.get(i);
			buf.append("&" + key + "=" + params.get(key));
		}
		buf.append("&" + mClientSecret3);
		// Drops the leading & added before the first pair; with an empty map only the secret
		// remains.
		buf.deleteCharAt(0);
		return CommonUtil.String2MD5(buf.toString());
	}

	@Override
	public void login(Activity act, String extra, IResponseUIListener listener,
			boolean getThirdUser) {
		Logger.i("RenLoginManager", "##login## [login] [call] activity="+ act.getLocalClassName());
		this.listener = listener;
		WebViewLoginActivity.startActivity(act, mClientId3, ProviderType.RENREN, getThirdUser,null);
	}



	@Override
	public void logout() {

		PassportHttpRequest http = new PassportHttpRequest(mContext,
				PassportInternalConstant.PASSPORT_URL_LOGOUT, 11, 0,
				null);
		String sessionId = PreferenceUtil.getSgid(mContext);
		Logger.i("RenLoginManager", "##logout## [logout] [call] sgid="+ sessionId + ",clientId=" + mClientId3);
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		String instanceId = mInstanceId;
		params.put("client_id", mClientId3);
		params.put("instance_id", instanceId);
		// The session id is read before removeSgid below, so the request still sends it.
		params.put("sgid", sessionId);
		String code = signParams(params);
		params.put("code", code);
		http.setParams(params);
		// Local data is synced and cleared before the request is sent, so local sign-out does not
		// depend on the server reply.
		AccountSyncManager.getInstance(mContext).sync();
		PreferenceUtil.removeThirdPartOpenId(mContext);
		PreferenceUtil.removeUserinfo(mContext);
		PreferenceUtil.removeSgid(mContext);
		http.execute();

	}

	@Override
	public String getThirdPartOpenId() {
		String openId = PreferenceUtil.getThirdPartOpenId(mContext);
		Logger.i("RenLoginManager", "[getThirdPartOpenId] [call] openId="+ openId);
		return openId;
	}

	@Override
	public void getUserInfo(IResponseUIListener listener) {
		String userinfo = PreferenceUtil.getUserinfo(mContext);
		Logger.i("RenLoginManager", "[getUserInfo] [call] userInfo=" + userinfo);
		// An absent or empty cache fails with the no-content code; text that is not valid JSON
		// fails with the format code.
		if (userinfo==null||TextUtils.isEmpty(userinfo)) {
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
		Logger.i("RenLoginManager", "[destroy] [call] mContext=" + mContext+ ", mInstance=" + instance + ", mListener=" + listener);
		this.mContext = null;
		listener = null;
		// Clearing the instance lets the next getInstance build a new manager with new arguments.
		instance = null;
	}

}
