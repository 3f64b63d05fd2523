/*
 * Runs single sign-on for the host app through one process-wide instance built on the application
 * context. obtainToken and obtainNewSgid each sign a pipe-joined string with
 * EnOrDecryped.encryptSSO, add client_id, ct and the signed value as parameters, and send a
 * PassportHttpRequest whose result goes straight to the caller's listener. fastLogin instead
 * stores a wrapping listener in a shared field, asks SSOUserInfoFetcher for user data and opens
 * SSOActivity with it. doListenerOnSucc and doListenerOnFail report through that same field.
 * destroy clears the field, the context and the singleton.
 */
package com.evrovan.passportsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.evrovan.passportsdk.activity.SSOActivity;
import com.evrovan.passportsdk.entity.UserEntity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.EnOrDecryped;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MD5;
import com.evrovan.passportsdk.util.MobileUtil;

import org.json.JSONObject;

public class SSOManager {

	private static final String tag = "SSOManager";
	private String clientId;
	private String clientSecret;
	private static SSOManager instance;
	Context context;
	/**
	 * Set only by fastLogin and cleared by destroy; while it is null, doListenerOnFail and
	 * doListenerOnSucc only log.
	 */
	private IResponseUIListener listener;

	private boolean isSdkEnabled() {
		return true;
	}

	private boolean isOfficialApp() {
		return true;
	}

	/**
	 * Returns the hex digest from MD5.hexdigest of this package's first signing certificate. It
	 * returns an empty string when the package has no signatures or is not found, and obtainToken
	 * then signs with an empty signature field.
	 */
	private String getAppSignature() {
		String signature = "";
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signs = packageInfo.signatures;
			if (signs != null && signs.length != 0) {
				Signature sign = signs[0];
				signature = MD5.hexdigest(sign.toByteArray());
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return signature;
	}

	/**
	 * Arguments only matter on the first call or after destroy; later calls return the existing
	 * instance with its original client id and secret.
	 */
	public static synchronized SSOManager getInstance(Context context, String clientId, String clientSecret) {
		if (instance == null) {
			instance = new SSOManager(context, clientId, clientSecret);
		}
		return instance;
	}

	private SSOManager(Context context, String clientId, String clientSecret) {
		// Keeps the application context rather than the caller's, so the long-lived singleton
		// holds no activity.
		this.context = context.getApplicationContext();
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		Logger.i(tag, String.format("[SSOManager] mContext=%s, mClientId=%s", this.context,
				this.clientId));
	}

	public void doListenerOnFail(int errCode, String errMsg) {
		Logger.i(tag, "[doListenerOnFail] code=" + errCode + ",msg=" + errMsg);
		if (listener != null) {
			listener.onFail(errCode, errMsg);
		}
	}

	public void doListenerOnSucc(JSONObject object) {
		Logger.i(tag, "[doListenerOnSucc] obj=" + object);
		if (listener != null) {
			listener.onSuccess(object);
		}
	}

	/**
	 * SDK获取Token
	 */
	public void obtainToken(IResponseUIListener listener) {
		// 1、去WEB服务器获取Token

		PassportHttpRequest request = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_SSO_CHECKAPP, 11, 0, listener);

		// The same ct goes into the signed text and the ct parameter, so both describe one moment;
		// e.g. clientId abc, package com.x, signature f0 and ct 1000 give the text
		// abc|com.x|f0|1000, which is signed with clientSecret.
		long ct = System.currentTimeMillis();
		String sign = "";
		try {
			Logger.d(tag, "[obtainToken] packageName=" + context.getPackageName() + ",packageSign=" + getAppSignature());
			sign = EnOrDecryped.encryptSSO(
					clientId + "|" + context.getPackageName() + "|" + getAppSignature() + "|" + ct, clientSecret);
		} catch (Exception e) {
			// If encryption throws, sign stays empty and the request is still sent.
			e.printStackTrace();
		}

		request.addParam("client_id", clientId);
		request.addParam("ct", "" + ct);
		request.addParam("sign", sign);

		request.execute();
	}

	/**
	 * SDK获取新SGID
	 */
	public void obtainNewSgid(String sgid, String authToken, String sign, IResponseUIListener listener) {
		PassportHttpRequest request = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_SSO_SWAPSGID, 11, 0, listener);

		long ct = System.currentTimeMillis();
		String token = "";
		try {
			// Signs clientId|instanceId|sgid|ct with the caller's authToken instead of
			// clientSecret.
			token = EnOrDecryped.encryptSSO(clientId + "|" + MobileUtil.getInstanceId(context) + "|" + sgid + "|" + ct,
					authToken);
		} catch (Exception e) {
			e.printStackTrace();
		}

		request.addParam("client_id", clientId);
		request.addParam("ct", "" + ct);
		// The caller's sign is appended unencrypted after the signed token, separated by a pipe.
		request.addParam("stoken", token + "|" + sign);

		request.execute();
	}

	public void fastLogin(final IResponseUIListener listener) {
		Logger.i(tag, "##login## [fastLogin] [call]");
		// Replaces any earlier listener, so only the latest fastLogin caller hears results from
		// doListenerOnSucc and doListenerOnFail; a null caller listener makes both silent.
		this.listener = new IResponseUIListener() {

			@Override
			public void onSuccess(JSONObject object) {
				if (listener != null) {
					listener.onSuccess(object);
				}
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				if (listener != null) {
					listener.onFail(errCode, errMsg);
				}
			}
		};

		// if check SDK failed...
		if (isSdkEnabled() == false) {
			return;
		}

		if (isOfficialApp() == false) {
			this.listener.onFail(0, "非官方应用");
			return;
		}

		UserEntity user = LoginManagerFactory.userEntity;
		new SSOUserInfoFetcher().fetch(context, user, new SSOUserInfoFetcher.Callback() {

			@Override
			public void onUserInfo(String userjson) {
				Logger.i(tag, "[fastLogin] [get user info from other app] userJson=" + userjson);
				// An empty or null reply ends the flow with ERR_CODE_USERINFO_NO_CONTENT;
				// otherwise the JSON text goes to SSOActivity.launch and no result is reported
				// from here.
				if (TextUtils.isEmpty(userjson)) {
					SSOManager.this.doListenerOnFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "无用户信息");
				} else {
					SSOActivity.launch(context, userjson);
				}
			}
		});
	}

	/**
	 * 回收资源
	 */
	public void destroy() {
		Logger.i(tag, "[destroy] [call] mContext=" + context + ", mInstance=" + instance + ", mListener=" + listener);

		context = null;

		listener = null;

		// Clearing the static instance makes the next getInstance build a new manager; this object
		// must not be reused, since its context is now null.
		instance = null;
	}
}
