/*
 * Sends the signed HTTP requests of a QR-code login: requesting a code image, polling its status,
 * marking it scanned, confirming or cancelling the login, and exchanging a ticket for a session
 * id. Each static method builds a PassportHttpRequest for one endpoint and wraps the caller's
 * listener in one that logs the outcome and forwards it only when the listener is non-null. It
 * then adds parameters and executes. Every method except showQRCode adds a "code" parameter, the
 * MD5 of token, client id, client secret and the same millisecond timestamp sent as "ct"; the
 * secret is never added as a parameter itself. getSgId is the only method that writes state: it
 * syncs the account and saves the session id and user info in preferences before notifying the
 * caller.
 */
package com.evrovan.passportsdk;

import android.content.Context;

import com.evrovan.passportsdk.http.PassportHttpRequest;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class QRCodeRequestManager {

	/**
	 *  result status for api checkQRCodeStatus
	 */
	public static final int QR_STATUS_SUCCESS = 0;
	public static final int QR_STATUS_NO_SCAN = 60001;
	public static final int QR_STATUS_SCANNED = 60002;
	public static final int QR_STATUS_INVALID = 60003;
	public static final int QR_STATUS_CANCEL = 60007;

	public static final String ACTION_CONFIRM = "CONFIRM";
	public static final String ACTION_CANCEL = "CANCEL";

	/**
	 * Asks the server for the state of the QR code named by token. The listener receives the raw
	 * JSON on success, or the request's error code and message; nothing is parsed here.
	 */
	public static void checkQRCodeStatus(Context context, String clientId, String clientSecret, String token, IResponseUIListener listener) {
		Logger.i("QRCodeRequestManager", "[checkQRCodeStatus] [call] clientId=" + clientId
				+ ", token=" + token);

		PassportHttpRequest httpRequest = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_QR_CHECK, 
			10, 0, new IResponseUIListener() {

				@Override
				public void onSuccess(JSONObject jsonResult) {
					Logger.i("QRCodeRequestManager", "[checkQRCodeStatus.onSuccess] result=" + jsonResult.toString());
					if (listener != null) {
						listener.onSuccess(jsonResult);
					}
				}

				@Override
				public void onFail(int errCode, String errMsg) {
					Logger.i("QRCodeRequestManager", "[checkQRCodeStatus.onFail] errCode=" + errCode + ", errMsg=" + errMsg);
					if (listener != null) {
						listener.onFail(errCode, errMsg);
					}
				}
			});

		// The clock is read once and the value serves both as "ct" and inside the digest, so the
		// two always agree.
		long timeStamp = System.currentTimeMillis();
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("token", token);
		map.put("client_id", clientId);
		map.put("ct", timeStamp + "");

		StringBuilder sb = new StringBuilder();
		// The parts are joined with no separator, in this order. For example, token "t1", client
		// id "c2", secret "s3" and time 1000 give the MD5 of "t1c2s31000". StringBuilder appends a
		// null argument as the text "null".
		sb.append(token).append(clientId).append(clientSecret).append(timeStamp);
		String code = CommonUtil.String2MD5(sb.toString());
		map.put("code", code);

		httpRequest.addParams(map);
		httpRequest.execute();
	}

	/**
	 * Sends the same signed parameters as checkQRCodeStatus plus the caller's sgid and opType to
	 * the QR login endpoint. The listener gets the unparsed server response.
	 */
	public static void confirmLogin(Context context, String clientId, String clientSecret, String token, String sgid, String opType, IResponseUIListener listener) {
		Logger.i("QRCodeRequestManager", "[confirmLogin] [call] clientId=" + clientId
                + ", token=" + token + ", sgId=" + sgid
                + ", action=" + opType);

		PassportHttpRequest httpRequest = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_QR_LOGIN, 
			11, 0, new IResponseUIListener() {

				@Override
				public void onSuccess(JSONObject jsonResult) {
					Logger.i("QRCodeRequestManager", "[confirmLogin.onSuccess] result=" + jsonResult.toString());
					if (listener != null) {
						listener.onSuccess(jsonResult);
					}
				}

				@Override
				public void onFail(int errCode, String errMsg) {
					Logger.i("QRCodeRequestManager", "[confirmLogin.onFail] errCode=" + errCode + ", errMsg=" + errMsg);
					if (listener != null) {
						listener.onFail(errCode, errMsg);
					}
				}
			});

		long timeStamp = System.currentTimeMillis();
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("token", token);
		map.put("client_id", clientId);
		map.put("ct", timeStamp + "");

		StringBuilder sb = new StringBuilder();
		sb.append(token).append(clientId).append(clientSecret).append(timeStamp);
		String code = CommonUtil.String2MD5(sb.toString());
		map.put("code", code);
		// sgid and opType are added after the digest is computed, so they are not covered by
		// "code"; only token, client id, secret and time are.
		map.put("sgid", sgid);
		map.put("opType", opType);

		httpRequest.addParams(map);
		httpRequest.execute();
	}

	/**
	 * Exchanges token and ticket for a session. On success the result is persisted before the
	 * caller is told, so a listener can read the stored user info at once.
	 */
	public static void getSgId(final Context context, String clientId, String clientSecret, String token, String ticket, final IResponseUIListener listener) {
		Logger.i("QRCodeRequestManager", "[getSgId] [call] clientId=" + clientId + ", token=" + token);

		PassportHttpRequest httpRequest = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_QR_GET_SGID, 
			11, 0, new IResponseUIListener() {

				@Override
				public void onSuccess(JSONObject jsonResult) {
					Logger.i("QRCodeRequestManager", "[getSgId.onSuccess] result=" + jsonResult.toString());

	                // The account is synced with the flag false, unlike registration, which passes
	                // true. The sgid is stored only if the response has that key. A JSONException
	                // from getString is printed and then ignored, so the user info is still saved
	                // and the callback still runs.
	                AccountSyncManager.getInstance(context).syncAccount(jsonResult, false);

	                try {
	                    if (jsonResult.has("sgid")) {
	                        PreferenceUtil.setSgid(context, jsonResult.getString("sgid"));
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	                // The whole response is stored as user info, whatever keys it holds.
	                PreferenceUtil.setUserinfo(context, jsonResult.toString());

					if (listener != null) {
						listener.onSuccess(jsonResult);
					}
				}

				@Override
				public void onFail(int errCode, String errMsg) {
					Logger.i("QRCodeRequestManager", "[getSgId.onFail] errCode=" + errCode + ", errMsg=" + errMsg);
					if (listener != null) {
						listener.onFail(errCode, errMsg);
					}
				}
			});

		long timeStamp = System.currentTimeMillis();
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("token", token);
		map.put("client_id", clientId);
		map.put("ct", timeStamp + "");

		StringBuilder sb = new StringBuilder();
		sb.append(token).append(clientId).append(clientSecret).append(timeStamp);
		String code = CommonUtil.String2MD5(sb.toString());
		map.put("code", code);
		map.put("ticket", ticket);

		httpRequest.addParams(map);
		httpRequest.execute();
	}

	/**
	 * Sends the same signed token, client id and timestamp as the status check, and nothing else,
	 * to the scan endpoint.
	 */
	public static void scanQRCode(final Context context, String clientId, String clientSecret, String token, final IResponseUIListener listener) {
		Logger.i("QRCodeRequestManager", "[scanQRCode] [call] clientId=" + clientId + ", token=" + token);

		PassportHttpRequest httpRequest = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_QR_SCAN, 
			11, 0, new IResponseUIListener() {

				@Override
				public void onSuccess(JSONObject jsonResult) {
					Logger.i("QRCodeRequestManager", "[scanQRCode.onSuccess] result=" + jsonResult.toString());
					if (listener != null) {
						listener.onSuccess(jsonResult);
					}
				}

				@Override
				public void onFail(int errCode, String errMsg) {
					Logger.i("QRCodeRequestManager", "[scanQRCode.onFail] errCode=" + errCode + ", errMsg=" + errMsg);
					if (listener != null) {
						listener.onFail(errCode, errMsg);
					}
				}
			});

		long timeStamp = System.currentTimeMillis();
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("token", token);
		map.put("client_id", clientId);
		map.put("ct", timeStamp + "");

		StringBuilder sb = new StringBuilder();
		sb.append(token).append(clientId).append(clientSecret).append(timeStamp);
		String code = CommonUtil.String2MD5(sb.toString());
		map.put("code", code);

		httpRequest.addParams(map);
		httpRequest.execute();
	}

	/**
	 * Requests a QR code of the given size. Unlike the other methods it adds no digest and no
	 * token, only client id, timestamp and size, each added singly rather than through a map.
	 */
	public static void showQRCode(Context context, String clientId, int size, IResponseUIListener listener) {
		Logger.i("QRCodeRequestManager", "##login## [showQRCode] [call] clientId=" + clientId + ", size=" + size);

		PassportHttpRequest httpRequest = new PassportHttpRequest(context, PassportInternalConstant.PASSPORT_URL_QR_SHOW, 
			10, 0, new IResponseUIListener() {

				@Override
				public void onSuccess(JSONObject jsonResult) {
					Logger.i("QRCodeRequestManager", "[showQRCode.onSuccess] result=" + jsonResult.toString());
					if (listener != null) {
						listener.onSuccess(jsonResult);
					}
				}

				@Override
				public void onFail(int errCode, String errMsg) {
					Logger.i("QRCodeRequestManager", "[showQRCode.onFail] errCode=" + errCode + ", errMsg=" + errMsg);
					if (listener != null) {
						listener.onFail(errCode, errMsg);
					}
				}
			});

		long timeStamp = System.currentTimeMillis();
		httpRequest.addParam("client_id", clientId);
		httpRequest.addParam("ct", timeStamp + "");
		httpRequest.addParam("size", size + "");

		httpRequest.execute();
	}
}
