/*
 * Runs on the executor after a wifi scan. It fills the RequestData from the session's telephony,
 * wifi, sensor and settings, encodes it with BinaryRequestBuilder and posts it to the server as a
 * form. The JSON reply becomes a LocResult, which goes through the session's LocationAdjuster. It
 * is then delivered to the LocateTask's ResultFuture, as onSuccess for code 0 and onFailure
 * otherwise. The task's aborted flag is checked between stages, and an abort returns without any
 * callback.
 */
package com.evrovan.map.loc;

import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class LocateNetTask implements Runnable {
	private LocateTask locateTask;
	private RequestData requestData;
	private LocSession session;
	private volatile HttpPost httpPost;

	LocateNetTask(LocSession s, LocateTask l, RequestData request) {
		this.session = s;
		this.httpPost = null;
		this.locateTask = l;
		this.requestData = request;
	}
	
	@Override
	public final void run() {
		LogUtil.log("NetTask.run()");
		if (locateTask.aborted) {
			LogUtil.log("aborted: B");
			return;
		}

		// cell stuff
		requestData.setCellInfo(session.telephony.getCellInfo());
		requestData.setCellHistory(session.telephony.getCellHistory());
		requestData.setNeighborCells(session.telephony.getNeighborCells());

		// device stuff
		TelephonyManager tm = session.telephony.getTelephonyManager();
		requestData.setDeviceId(tm.getDeviceId());
		requestData.setSubscriberId(tm.getSubscriberId());
		requestData.setModel(Build.MODEL);
		requestData.setUuid(session.uuid);
		requestData.setNetworkOperator(tm.getNetworkOperator());
		requestData.setNetworkType(tm.getNetworkType());
		requestData.setSimOperator(tm.getSimOperator());
		requestData.setRoaming(tm.isNetworkRoaming());
		
		// Optional session settings are copied only when non-empty, leaving the request fields
		// unset otherwise.
		if (!LocUtils.isEmpty(session.channel)) {
			requestData.setChannel(session.channel);
		}
		if (!LocUtils.isEmpty(session.versionName)) {
			requestData.setVersionName(session.versionName);
		}
		
		if (!LocUtils.isEmpty(session.packageName)) {
			requestData.setPackageName(session.packageName);
		}

		// network
		WifiManager wifiManager = session.wifiScanner.wifiManager;
		requestData.setMobileNetworkInfo(NetworkInfoUtils.getMobileNetworkInfo(tm));
		requestData.setWifiNetworkInfo(NetworkInfoUtils.getWifiNetworkInfo(wifiManager, LocUtils.now()));
		requestData.currentRecord = session.sensor.getCurrentRecord();
		requestData.lastRecord = session.sensor.getLastRecord();
		requestData.coordType = session.coordType;

		// finalize
		requestData.mode = session.mode;

		if (locateTask.aborted) {
			LogUtil.log("aborted: C");
			return;
		}
		
		// compose
		String postUrl = Consts.serverUrl + (LocUtils.isEmpty(Consts.extra)?"":("?" + Consts.extra));
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		final String data = new BinaryRequestBuilder(requestData).build();
		// A build failure takes the same report, adjust and deliver path as a server reply, with
		// code 2.
		if (data == null) {
			LogUtil.log("build data error");
			{
				LocResult locResult = new LocResult(2, "ERROR_BUILD_DATA");
				LogUtil.report(4, "upload", "&mid=8&cost=" + (SystemClock.elapsedRealtime() - locateTask.startTime));
				locResult = locateTask.session.adjuster.adjust(locResult);
				if (locResult.getCode() == 0) {
					locateTask.resultListener.onSuccess(locResult);
				} else {
					locateTask.resultListener.onFailure(locResult);
				}
				return;
			}
		}
		try {
			params.add(new BasicNameValuePair("ver", "1.3"));
			params.add(new BasicNameValuePair("data", data));
			// Echoes the state string from the last successful reply.
			params.add(new BasicNameValuePair("state", LocSession.serverState));
			LogUtil.log("url=" + postUrl);
			LogUtil.log("data=" + data + "&ver=1.3" + "&state=" + LocSession.serverState);
		} catch (Exception e) {
			LogUtil.log("error: " + e.getMessage());
		}

		UrlEncodedFormEntity entity = null;
		try {
			// Parameters are form-encoded with the GBK charset.
			entity = new UrlEncodedFormEntity(params, "GBK");
			entity.setContentType("application/x-www-form-urlencoded");
		} catch (UnsupportedEncodingException ignore) {
		}

		if (locateTask.aborted) {
			LogUtil.log("aborted: D");
			return;
		}

		// perform HTTP
		HttpResponse2 resp = HttpUtils.post(postUrl, entity);

		// parse the response
		LocResult locResult;
		try {
			int rtn = resp.getStatusCode();
			if (rtn != HttpURLConnection.HTTP_OK) {
				LogUtil.log("rtn code: " + rtn);
				locResult = new LocResult(2, "ERROR_SERVER_CODE");
			} else {
				String response = resp.getBody();
				LogUtil.log("rtn: " + response);
				JSONObject json = null;
				try {
					json = new JSONObject(response);
				} catch (Exception ignore) {
				}
				if (json == null) {
					locResult = new LocResult(2, "ERROR_SERVER_RETURN");
				} else {
					// Field e picks the outcome: 0, or a missing e, builds a location; 2 gives
					// code 1 deny; 1 and any other value give code 2.
					switch (json.optInt("e", 0)) {
					case 0: // OK
						SGLocation location = new SGLocation();
						location.json = json;
						location.provider = 5;
						// x and y are read as coordinates in the session's coordType.
						location.setCoordinates(json.optDouble("x", 0.0), json.optDouble("y", 0.0), session.coordType);
						location.accuracy = (float) json.optDouble("r", 0.0);
						location.province = json.optString("r1", "");
						location.city = json.optString("r2", "");
						location.district = json.optString("r3", "");
						location.address = json.optString("a", "");
						int level = json.optInt("l", 1);
						// Levels other than 2 or 3 are stored as 1.
						location.level = (byte) ((level == 2 || level == 3)?level:1);
						String serverState_ = json.optString("s", "");
						// A blank s keeps the previous serverState.
						if (!serverState_.trim().equals("")) {
							LocSession.serverState = serverState_;
						}
						location.wifi = session.wifiScanner.getCurrentWifi();
						locResult = new LocResult(location);
						break;
					case 1:
					default:
						locResult = new LocResult(2, "ERROR_SERVER_FAIL");
						break;
					case 2:
						locResult = new LocResult(1, "ERROR_SERVER_DENY");
						break;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.log(e.getMessage());
			LogUtil.log(e.getLocalizedMessage());
			e.printStackTrace();
			locResult = new LocResult(2, "ERROR_NET_CONNECT");
		}
		// Cost is the elapsed real time since the LocateTask was created.
		LogUtil.report(4, "upload", "&mid=8&cost=" + (SystemClock.elapsedRealtime() - locateTask.startTime));
		locResult = locateTask.session.adjuster.adjust(locResult);
		if (locResult.getCode() == 0) {
			locateTask.resultListener.onSuccess(locResult);
		} else {
			locateTask.resultListener.onFailure(locResult);
		}
	}
}
