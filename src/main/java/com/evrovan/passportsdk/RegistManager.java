/*
 * Handles account registration, either through the SDK's register screen or through direct API
 * calls. The first getInstance call creates a single instance holding the application context,
 * client id and secret; later calls return it whatever arguments they pass, until destroy clears
 * it. registOnUI stores the caller's listener and launches the register activity with
 * REQUEST_CODE. The result comes back either through the static onActivityResultData, which parses
 * the intent's "result" extra, or through dealRegisterResult, which reports to the stored
 * listener. regist and sendSmsCode dispatch on account type, and a successful phone registration
 * syncs the account and stores the sgid and user info. formatCheck validates one input field,
 * returning -1 when it is valid or an ERROR_ code that getErrorMsg turns into a message.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.passportsdk.activity.RegistActivity;
import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistManager {
	
	public enum AccountType { PHONE, EMAIL }

	public enum FormatCheckType { EMAIL, PHONE, VERIFYCODE, PASSWORD }

	/**
	 * Request code for UI regist call back
	 */
	public static final int REQUEST_CODE = 5000;

	/**
	 * mark the account is null
	 */
	public static final int ERROR_ACC_NULL = 20;
	/**
	 * mark the phone number's length error
	 */
	public static final int ERROR_ACC_LENGTH = 21;
	/**
	 * mark the first char of individual account is upper error
	 */
	public static final int ERROR_ACC_START = 22;
	/**
	 * mark the account is not number
	 */
	public static final int ERROR_ACC_CONTENT = 23;
	/**
	 * mark the password is null
	 */
	public static final int ERROR_PSW_NULL = 30;
	/**
	 * mark the password's length < 6 or > 16
	 */
	public static final int ERROR_PSW_LENGTH = 31;
	/**
	 * mark the verify code is null
	 */
	public static final int ERROR_VERIFYCODE_NULL = 40;
	
	/**
	 * Holds the application context taken in the constructor rather than the caller's context;
	 * destroy sets it to null.
	 */
	Context mContext;
	private String mClientId, mClientSecret;

	private static RegistManager instance;

	/**
	 * Set only by registOnUI. It is read by dealRegisterResult and isSetUiListener, and nothing in
	 * this class clears it.
	 */
	private IResponseUIListener listener;

	/**
	 * Synchronized, so concurrent first calls create only one instance. The arguments matter only
	 * on the first call: a later call with a different client id still gets the instance built
	 * with the first one.
	 */
	public static synchronized RegistManager getInstance(Context context, String clientId, String clientSecret) {
		if (instance == null) {
			instance = new RegistManager(context, clientId, clientSecret);
		}
		return instance;
	}
	
   /**
    * return result of the register activity
    */
	public static void onActivityResultData(int requestCode, int resultCode, Intent data, IResponseUIListener listener) {
		Logger.d("RegistManager", "[onActivityResultData] [return register result by onActivityResultData listener]");

		if(listener == null) {
            return;
        }

		if (resultCode == Activity.RESULT_OK) {
			if (data == null) {
				listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "result is null");
				return;
			}

			String jsonStr = data.getStringExtra("result");
			if (TextUtils.isEmpty(jsonStr)) {
				listener.onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "result is null");
				return;
			}

			try {
				Logger.i("RegistManager", "[onActivityResultData] [register sg passport] result=" + jsonStr);
				JSONObject jsonResult = new JSONObject(jsonStr);
				listener.onSuccess(jsonResult);
			} catch (JSONException e) {
				e.printStackTrace();
				listener.onFail(PassportConstant.ERR_CODE_JSON_ERR, "json data error");
			}

			return;
		} else  {
			listener.onFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "user cancel");
		}
	}

	private RegistManager(Context context, String clientId, String clientSecret) {
		mContext = context.getApplicationContext();
		mClientId = clientId;
        mClientSecret = clientSecret;

        Logger.i("RegistManager", String.format("[RegistManager] mContext=%s, mClientId=%s,", mContext, mClientId));
	}

	private int checkEmail(String email) {
			// TODO 对email 格式进行校验
		return -1;
	}

	private void sendSmsCodeByEmail(String email, final String checkCode, String url,
									final IResponseUIListener listener) {
	}

	/**
	 * Checks in order for null, then for a length of exactly 11, then that every character is an
	 * ASCII digit. For example, "12345678901" returns -1, "1234567890" returns ERROR_ACC_LENGTH
	 * and "1234567890a" returns ERROR_ACC_CONTENT.
	 */
	private int checkPhone(String phone) {
		if (phone == null) {
            return ERROR_ACC_NULL;
        }

		if (phone.length() != 11) {
            return ERROR_ACC_LENGTH;
        }

		for (int i = 0; i < phone.length(); i++) {
            char ch = phone.charAt(i);

			//only number
			if (ch < '0' || ch > '9') {
                return ERROR_ACC_CONTENT;
            }
		}

		/**
		 * Valid
		 */
		return -1;
	}

	/**
	 * The caller's listener is passed straight to the request, with no logging wrapper. checkCode
	 * is sent as "captcha", and both it and token are left out when null or empty.
	 */
	private void sendSmsCodeToPhone(String account, final String checkCode, String token, final IResponseUIListener listener) {
		PassportHttpRequest httpRequest = new PassportHttpRequest(mContext, PassportInternalConstant.PASSPORT_URL_GETVERIFYCODE,
				11,
                0, listener);

		httpRequest.addParam("client_id", mClientId);
		httpRequest.addParam("mobile", account);

		if (!TextUtils.isEmpty(checkCode)) {
            httpRequest.addParam("captcha", checkCode);
        }

		if (!TextUtils.isEmpty(token)) {
            httpRequest.addParam("token", token);
        }

		httpRequest.execute();
	}

	/**
	 * start register activity
	 */
	public void registOnUI(AccountType type, Activity activity, IResponseUIListener listener) {
		if (activity != null) {
			Logger.i("RegistManager", "##regist## [registOnUI] [call] activity=" + activity.getLocalClassName());
			this.listener = listener;
			RegistActivity.launch(activity, mClientId, mClientSecret, REQUEST_CODE);
		}
	}

	/**
	 * Does not call formatCheck, so the fields are sent exactly as given.
	 */
	public void regist(AccountType type, String account, String password,
			String smsCode, final IResponseUIListener listener) {
		Logger.i("RegistManager", "##regist## [regist] [call] account=" + account + ", smsCode=" + smsCode);

		switch (type) {
			case PHONE:
				registByPhone(account, password, smsCode, listener);
				break;
			case EMAIL:
				registByEmail(account, password, smsCode, listener);
				break;
			default:
				break;
		}
	}

	/**
	 * Sends client id, username, password, the SMS code as "captcha", and "v" set to "0". On
	 * success it syncs the account with the flag true, stores the sgid if present, stores the
	 * response as user info, then forwards. A JSONException from getString is reported as
	 * ERR_CODE_JSON_ERR, and in that case the user info is not stored.
	 */
	private void registByPhone(String account, String password, String smsCode, final IResponseUIListener listener) {
		PassportHttpRequest httpRequest = new PassportHttpRequest(mContext, PassportInternalConstant.PASSPORT_URL_WAP_REGIST,
				11, 0, new IResponseUIListener() {
					@Override
					public void onSuccess(JSONObject jsonResult) {
						try {
							Logger.i("RegistManager", "[registFromPhone.onSuccess] [register sg passport] result=" + jsonResult.toString());

                            AccountSyncManager.getInstance(mContext).syncAccount(jsonResult, true);
							if (jsonResult.has("sgid")) {
								PreferenceUtil.setSgid(mContext, jsonResult.getString("sgid"));
							}
							PreferenceUtil.setUserinfo(mContext, jsonResult.toString());

							if (listener != null) {
								listener.onSuccess(jsonResult);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (listener != null) {
								Logger.i("RegistManager", "[registFromPhone.onFail] [register sg passport] exception=" + e.getMessage());
								listener.onFail(PassportConstant.ERR_CODE_JSON_ERR, "json data error");
							}
						}
					}

					@Override
					public void onFail(int errCode, String errMsg) {
						Logger.i("RegistManager", "[registFromPhone.onFail] [register sg passport] errCode=" + errCode + ",errMsg=" + errMsg);
						if (listener != null) {
							listener.onFail(errCode, errMsg);
						}
					}
				});
		httpRequest.addParam("client_id", mClientId);
		httpRequest.addParam("username", account);
		httpRequest.addParam("password", password);
		httpRequest.addParam("captcha", smsCode);
		httpRequest.addParam("v", "0");
		httpRequest.execute();
	}

	private void registByEmail(String account, String password, String smsCode, final IResponseUIListener listener) {
	}

	/**
	 * Send Sms registCode to account(email or phone)
	 */
	public void sendSmsCode(AccountType type, String account,
			String checkCode, String token, final IResponseUIListener listener) {
		Logger.i("RegistManager", "[sendSmsCode] [call] account=" + account + ",checkCode=" + checkCode + ",token=" + token);

		switch (type) {
			case PHONE:
                sendSmsCodeToPhone(account, checkCode, token, listener);
                break;
			case EMAIL:
                sendSmsCodeByEmail(account, checkCode, token, listener);
                break;
			default:
				break;
		}
	}

	/**
	 * Uses the listener stored by registOnUI. A null res is reported as ERR_CODE_JSON_ERR. The
	 * listener is kept afterwards, so a later call reports to it again.
	 */
	public void dealRegisterResult(JSONObject res) {
		if (listener == null) {
			Logger.e("RegistManager", "[dealRegisterResult] [fail, listener is null]");
			return;
		}

		Logger.d("RegistManager", "[dealRegisterResult] [return register result by dealRegisterResult listener]");

		if (res != null) {
			listener.onSuccess(res);
		} else {
			listener.onFail(PassportConstant.ERR_CODE_JSON_ERR, "json data error");
		}
	}

	/**
	 * Only null is rejected; an empty string counts as valid and returns -1.
	 */
	private int checkVerifyCode(String verifyCode) {
		return (verifyCode == null ? ERROR_VERIFYCODE_NULL : -1);
	}

	/**
	 * The length bounds are inclusive: 5 characters return ERROR_PSW_LENGTH, 6 and 16 are valid,
	 * and 17 is rejected.
	 */
	private int checkPassword(String password) {
		if (password == null) {
            return ERROR_PSW_NULL;
        }

		if (password.length() < 6 || password.length() > 16) {
            return ERROR_PSW_LENGTH;
        }

		return -1;
	}

	/**
	 * Clearing the static field makes the next getInstance build a fresh instance with new
	 * arguments. The listener field on this object is left as it is.
	 */
	public void destroy() {
		Logger.i("RegistManager", "[destroy] [call] mContext=" + mContext + ", mListener=" + listener);
		mContext = null;
		instance = null;
	}

	/**
	 * ERROR_ACC_LENGTH and ERROR_ACC_CONTENT map to the same message. Any unlisted code, including
	 * -1, gives an empty string.
	 */
	public String getErrorMsg(int errorCode) {
		String errorMsg = "";
		switch (errorCode) {
			case ERROR_ACC_NULL:
				errorMsg = "帐号为空";
				break;
			case ERROR_ACC_LENGTH:
				errorMsg = "帐号不满足11位手机号码";
				break;
			case ERROR_PSW_NULL:
				errorMsg = "密码为空";
				break;
			case ERROR_PSW_LENGTH:
				errorMsg = "密码位数不满足6--16";
				break;
			case ERROR_VERIFYCODE_NULL:
				errorMsg = "验证码为空";
				break;
			case ERROR_ACC_CONTENT:
				errorMsg = "帐号不满足11位手机号码";
				break;
			case ERROR_ACC_START:
				errorMsg = "个性帐号首字符不为小写字母";
				break;
			default:
				break;
		}
		return errorMsg;
	}

	/**
	 * Returns -1 when the content passes the check for the given type, otherwise the code from
	 * that check.
	 */
	public int formatCheck(FormatCheckType type, String content) {
		int error_code = -1;

		switch (type) {
			case EMAIL:
			    error_code = checkEmail(content);
			    break;
			case PHONE:
			    error_code = checkPhone(content);
			    break;
			case PASSWORD:
			    error_code = checkPassword(content);
			    break;
			case VERIFYCODE:
			    error_code = checkVerifyCode(content);
			    break;
			default:
				break;
		}

		return error_code;
	}
	
	/**
	 * True once registOnUI has run with a non-null activity and a non-null listener, and it stays
	 * true because nothing in this class clears the field.
	 */
	public boolean isSetUiListener() {
		return (listener != null);
	}
}
