/*
 * Signs users in through the WeChat app and exchanges the result for a passport session. login
 * checks that WeChat is installed and recent enough, saves app info to WeChatPreferences,
 * remembers the listener and third-user flag, and sends a SendAuth request. The WeChat reply later
 * reaches callback, which clears those preferences, pulls the auth code from the response URL with
 * parseAuthCode and passes it to loginSogouPassport. A successful passport request stores the
 * account, sgid, open id and the whole result JSON; getThirdPartOpenId and getUserInfo read these
 * back and logout removes them. One instance is shared process-wide until destroy.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.ConfigUtils;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.MobileUtil;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.plus.SogouPlus;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatLoginManager extends LoginManagerImpl implements IOtherSettingManager {

	private static final String tag = "WeChatLoginManager";
	private String clientId;
	private String instanceId;
	private String clientSecret;
	/**
	 * Sent as third_appid and used both to create and to register the WeChat API.
	 */
	private String appId = "";

	public IWXAPI iwxapi;

	private static WeChatLoginManager instance;
	Context context;
	/**
	 * Saved by login and read by callback to choose the isthird parameter.
	 */
	private boolean thirdUser;
	/**
	 * Set by login, or by setIResponseUIListener when empty; callback reports every outcome to it
	 * and does nothing while it is null.
	 */
	private IResponseUIListener listener;

	/**
	 * Null-tolerant failure report; the listener is an argument so each caller decides which one
	 * hears it.
	 */
	private void notifyFail(int errCode, String errMsg, IResponseUIListener listener) {
		Logger.i(tag, "[failResult] [login wx fail] errCode=" + errCode + ",errMsg=" + errMsg);
		if (listener != null) {
			listener.onFail(errCode, errMsg);
		}
	}

	/**
	 * Returns the existing instance when one is present and ignores the new arguments until
	 * destroy clears it.
	 */
	public static synchronized ILoginManager getInstance(Context context, String appId, String wxMd5Signature,
			String clientId, String clientSecret) {
		if (instance == null) {
			instance = new WeChatLoginManager(context, appId, clientId, clientSecret);
		}
		return instance;
	}

	protected WeChatLoginManager(Context context, String appId, String clientId, String clientSecret) {
		super(clientId, clientSecret, context);

		this.context = context.getApplicationContext();

		this.appId = appId;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		// Computed once here and reused by the passport login and logout requests.
		this.instanceId = MobileUtil.getInstanceId(this.context);

		Logger.i(tag, String.format(
				"[WeChatLoginManager] mContext=%s, mClientId=%s, mobileAppId=%s, mInstanceId=%s",
				this.context, this.clientId, this.appId, this.instanceId));

		// Both checks run before the WeChat API is created, so a missing appId or a bad manifest
		// setup is caught during construction.
		ConfigUtils.checkArgs("[WeChatLoginManager] appId", appId);

		// 检查manifest文件中微信配置是否正确
		ConfigUtils.checkWeChatManifestConfig(context);

		this.iwxapi = WXAPIFactory.createWXAPI(this.context, this.appId, false);
		// Registers with the same appId passed to createWXAPI; login and the install checks all go
		// through this iwxapi.
		this.iwxapi.registerApp(this.appId);
	}

	@Override
	public boolean isInstalled(Activity activity) {
		boolean isInstalled = this.iwxapi.isWXAppInstalled();
		Logger.i(tag, "[isInstalled] [call] isInstalled=" + isInstalled);
		return isInstalled;
	}

	@Override
	public boolean isSupportSSOLogin(Activity activity) {
		// Starts false, so a missing WeChat app or a NameNotFoundException yields false.
		boolean isSupport = false;

		if (this.iwxapi.isWXAppInstalled()) {
			try {
				PackageInfo pi = activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
				if (pi != null) {
					String version = pi.versionName;
					if (TextUtils.isEmpty(version) == false) {
						String[] ver = version.split("\\.");
						if (ver.length >= 2 && CommonUtil.isNumeric(ver[0]) && CommonUtil.isNumeric(ver[1])) {
							// Requires a version above 4.5 by its first two parts: 4.5.1 and 3.9
							// give false, while 4.6 and 5.0 give true.
							if (Integer.valueOf(ver[0]) >= 4 && (Integer.valueOf(ver[0]) != 4 || Integer.valueOf(ver[1]) > 5)) {
								isSupport = true;
							}
						} else {
							// A version with fewer than two parts, or with non-numeric leading
							// parts, is treated as supported.
							isSupport = true;
						}
					} else {
						isSupport = true;
					}
				} else {
					isSupport = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		Logger.i(tag, "[isSupportSSOLogin] [call] isSupport=" + isSupport);
		return isSupport;
	}

	@Override
	public void login(Activity activity, String userName, IResponseUIListener listener, boolean getThirdUser) {
		// Stored before any check, so callback can use this listener and flag once WeChat replies.
		this.listener = listener;
		this.thirdUser = getThirdUser;

		boolean isInstalled = this.iwxapi.isWXAppInstalled();
		if (isInstalled == false) {
			notifyFail(PassportConstant.ERR_CODE_NOT_INSTALL, "未安装微信", this.listener);
			return;
		}

		boolean isSupport = isSupportSSOLogin(activity);
		if (isSupport == false) {
			notifyFail(PassportConstant.ERR_CODE_WEIXIN_NOT_SUPPORT_SSO, "微信版本太低，不支持登陆", this.listener);
			return;
		}

		Logger.i(tag,
				"##login## [login] [call] activity=" + activity.getLocalClassName() + ", getThirdUser=" + getThirdUser);

		com.evrovan.passportsdk.prefs.WeChatPreferences wxpf = new com.evrovan.passportsdk.prefs.WeChatPreferences(this.context);
		wxpf.saveAppInfo(this.appId, this.clientId, this.clientSecret);
		// Saved before sending the request; callback clears these preferences whatever the reply.
		wxpf.setLoginType(1);

		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_timeline";
		// parseAuthCode rejects any reply whose state parameter differs from this value.
		req.state = "sogou_sdk";
		this.iwxapi.sendReq(req);
	}

	/**
	 * Returns the code, or an empty string after reporting a failure to the stored listener, so
	 * callers only test for empty. Example: a URL ending ?code=ABC&state=S, where S is the state
	 * set in login, gives ABC.
	 */
	private String parseAuthCode(Bundle bundle) {
		String authCode = "";
		String respUrl = bundle.getString("_wxapi_sendauth_resp_url");
		if (respUrl == null) {
			notifyFail(PassportConstant.ERR_CODE_WEIXIN_NOT_SUPPORT_SSO, "微信版本太低，请升级", this.listener);
			return authCode;
		}

		// Only the text between the first and second '?' is parsed, and at least two '&'-separated
		// pairs are required.
		String[] array = respUrl.split("\\?");
		if (array == null || array.length < 2) {
			notifyFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "code解析错误", this.listener);
			return authCode;
		}

		String[] array2 = array[1].split("&");
		if (array2 == null || array2.length < 2) {
			notifyFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "code解析错误", this.listener);
			return authCode;
		}

		JSONObject object = new JSONObject();
		for (String item : array2) {
			// Pairs without exactly one '=' are skipped, and values are kept as raw, undecoded
			// text.
			String[] mapItem = item.split("=");
			if (mapItem.length == 2) {
				try {
					object.put(mapItem[0], mapItem[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (object.has("state")) {
			try {
				String state = object.getString("state");
				if ("sogou_sdk".equals(state) == false) {
					notifyFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "state错误", this.listener);
					return authCode;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			notifyFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "state错误", this.listener);
			return authCode;
		}

		if (object.has("code")) {
			try {
				authCode = object.getString("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			notifyFail(PassportConstant.ERR_CODE_REQUEST_CODE_FAILED, "code解析错误", this.listener);
			return authCode;
		}

		return authCode;
	}

	public void onActivityResultData(int requestCode, int resultCode, Intent data, IResponseUIListener listener) {
		// 微信登录没有onActivityResult
	}

	private void loginSogouPassport(String authCode, final boolean isThirdUser, final IResponseUIListener listener) {
		Logger.i(tag, "[loginSogouPassport] code=" + authCode + ",isThird=" + isThirdUser);

		PassportHttpRequest hr = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_AUTH_WEIXIN,
				11, 0, new IResponseUIListener() {

					@Override
					public void onFail(int errCode, String errMsg) {
						Logger.i(tag, "[loginSogouPassport.onFail] [login sg passport] errCode=" + errCode + ",errMsg="
								+ errMsg);
						listener.onFail(errCode, errMsg);
					}

					@Override
					public void onSuccess(JSONObject result) {
						Logger.i(tag, "[loginSogouPassport.onSuccess] [login sg passport] result=" + result.toString());
						try {
							// The account is saved before the preference writes; a JSONException
							// in any of these steps is reported as ERR_CODE_JSON_ERR instead of
							// success.
							AccountSyncManager asm = AccountSyncManager.getInstance(WeChatLoginManager.this.context);
							asm.saveAccount(result, false);

							if (result.has("sgid")) {
								PreferenceUtil.setSgid(context, result.getString("sgid"));
							}
							if (result.has("openid")) {
								PreferenceUtil.setThirdPartOpenId(WeChatLoginManager.this.context,
										result.getString("openid"));
							}
							String userinfo = result.toString();
							// This full result JSON is what getUserInfo later parses and returns.
							PreferenceUtil.setUserinfo(WeChatLoginManager.this.context, userinfo);
							listener.onSuccess(result);
						} catch (JSONException e) {
							e.printStackTrace();
							SogouPlus.onException(e);
							listener.onFail(PassportConstant.ERR_CODE_JSON_ERR, e.toString());
						}

					}
				});

		// LinkedHashMap keeps the parameters in insertion order for the request.
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		String instanceId = this.instanceId;
		params.put("tcode", authCode);
		params.put("appid_type", "1");
		params.put("client_id", this.clientId);
		params.put("instance_id", instanceId);
		params.put("isthird", isThirdUser ? "1" : "0");
		params.put("third_appid", this.appId);
		hr.addParams(params);
		hr.execute();
	}

	public void callback(BaseResp baseResp, Bundle extras) {
		// The preferences saved by login are cleared first, even when no listener is waiting.
		new com.evrovan.passportsdk.prefs.WeChatPreferences(this.context).clear();

		int errCode = baseResp.errCode;
		String errStr = baseResp.errStr;
		Logger.i(tag, "[callback] [wx result] errCode=" + errCode + ",errStr=" + errStr);

		if (this.listener == null) {
			Logger.i(tag, "[callback] [fail because login listener is null]");
			return;
		}

		switch (errCode) {
		case 0: {
			String authCode = parseAuthCode(extras);
			// An empty code means parseAuthCode has already reported the failure, so nothing more
			// is done.
			if (TextUtils.isEmpty(authCode) == false) {
				loginSogouPassport(authCode, this.thirdUser, this.listener);
			}
		}
			break;
		// -2, -3 and -4 map to cancel, send failure and denial; any other nonzero code counts as a
		// send failure.
		case -2:
			notifyFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "用户取消1", this.listener);
			break;
		case -3:
			notifyFail(PassportConstant.ERR_CODE_LOGIN_SENT_FAILED, "登陆请求失败", this.listener);
			break;
		case -4:
			notifyFail(PassportConstant.ERR_CODE_AUTH_DENIED, "用户拒绝", this.listener);
			break;
		default:
			notifyFail(PassportConstant.ERR_CODE_LOGIN_SENT_FAILED, "登陆请求失败", this.listener);
			break;
		}
	}

	/**
	 * Only fills an empty slot; a listener already stored by login is never replaced here.
	 */
	public void setIResponseUIListener(IResponseUIListener listener) {
		if (this.listener == null) {
			this.listener = listener;
		}
	}

	public void logout() {
		if (null == context) {
			Logger.i(tag, "##logout## [logout] [call] [fail, because context is null]");
			return;
		}
		String sgid = PreferenceUtil.getSgid(context);
		Logger.i(tag, "##logout## [logout] [call] sgid=" + sgid + ",clientId=" + clientId);
		// A null listener makes this fire-and-forget, and the local state below is cleared without
		// waiting for the reply.
		PassportHttpRequest hr1 = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_LOGOUT,
				11, 0, null);
		HashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("client_id", clientId);
		params.put("instance_id", instanceId);
		params.put("sgid", sgid);
		// code is computed from client_id, instance_id and sgid with clientSecret, before code
		// itself is added to the map.
		params.put("code", CommonUtil.getParamsMD5(params, clientSecret));
		hr1.addParams(params);
		hr1.execute();

		AccountSyncManager.getInstance(context).removeAccount();
		PreferenceUtil.removeThirdPartOpenId(context);
		PreferenceUtil.removeUserinfo(context);
		PreferenceUtil.removeSgid(context);
	}

	@Override
	public void destroy() {
		Logger.i(tag, "[destroy] [call] mContext=" + context + ", mInstance=" + instance + ", mListener=" + listener
				+ ", iwxapi=" + iwxapi);

		context = null;
		listener = null;
		// After destroy this object must not be reused; getInstance then builds a new one with a
		// fresh WeChat API.
		iwxapi = null;

		instance = null;
	}

	@Override
	public String getThirdPartOpenId() {
		String openId = PreferenceUtil.getThirdPartOpenId(this.context);
		Logger.i(tag, "[getThirdPartOpenId] [call] openId=" + openId);
		// Never returns null: a missing open id gives an empty string.
		return TextUtils.isEmpty(openId) ? "" : openId;
	}

	@Override
	public void getUserInfo(IResponseUIListener listener) {
		String ui = PreferenceUtil.getUserinfo(this.context);
		Logger.i(tag, "[getUserInfo] [call] userInfo=" + ui);
		// Reads the JSON stored by a successful passport login; empty text gives
		// ERR_CODE_USERINFO_NO_CONTENT and unparsable text gives ERR_CODE_RESULT_FORMAT.
		if (TextUtils.isEmpty(ui)) {
			listener.onFail(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "没有用户信息");
		} else {
			try {
				JSONObject jobj = new JSONObject(ui);
				listener.onSuccess(jobj);
			} catch (JSONException e) {
				e.printStackTrace();
				listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "用户信息格式不正确");
			}
		}
	}
}
