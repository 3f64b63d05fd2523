/*
 * Holds the shared state of one location session. That state includes the wifi scanner, telephony
 * info, location sensor, state store and adjuster, plus app settings that are copied into each
 * request. The constructor builds the components and loads the persistent UUID and package info;
 * start() then starts them once, guarded by a synchronized started flag. serverState is static and
 * is replaced from server responses, so every later request sends the newest value.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * 定位会话
 */
final class LocSession {
	final TelephonyInfo telephony;
	final WifiScanner wifiScanner;
	final LocationSensor sensor;
	final LocationAdjuster adjuster = new LocationAdjuster();
	CoordType coordType = CoordType.SG;
	String channel;
	final ContextHolder context;
	final StateStore stateStore;
	byte mode = 0;
	String versionName;
	String packageName;
	
	static String serverState = "";
	final byte[] uuid;

	LocSession(ContextHolder context) {
		this.context = context;
		wifiScanner = new WifiScanner(context);
		telephony = new TelephonyInfo(context);
		sensor = new LocationSensor(context);
		stateStore = new StateStore(context.getContext());
		uuid = loadUuid();
		
		// If the package is not found, versionName and packageName stay null and are skipped when
		// a request is filled.
		try {
			PackageInfo pinfo = context.getContext().getPackageManager().getPackageInfo(
				    context.getContext().getPackageName(),0);
			
			versionName = pinfo.versionName;
			packageName = pinfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * Reads the UUID string from private preferences, creating and committing a random one on
	 * first use. It returns the string's hex digit pairs as bytes, which is 16 bytes for a
	 * standard UUID. Any exception yields an empty array.
	 */
	private byte[] loadUuid() {
		try {
			SharedPreferences pef = context.getContext().getSharedPreferences("SGLocSDK", Context.MODE_PRIVATE);
			String uuidStr =  pef.getString("SDKUUID", "");
			if (uuidStr == null || "".equals(uuidStr)) {
				uuidStr = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = pef.edit();
				editor.putString("SDKUUID", uuidStr);
				editor.commit();
			}
			LogUtil.log("getUUID: " + uuidStr);
			
			String hexDigits = uuidStr.replaceAll("[-]", "");
			byte[] bret = new byte[hexDigits.length() / 2];
			for (int i = 0; i < bret.length; ++i) {
				bret[i] = (byte) Integer.parseInt(hexDigits.substring(i * 2, i * 2 + 2), 16);
			}
			return bret;
		} catch (Exception e) {

		}
		return new byte[0];
	}

	public final long getSensorTime() {
		return sensor.getLastUpdateTime();
	}

	private boolean started = false;

	/**
	 * Synchronized with the started flag so repeated calls start the components only once.
	 */
	public final synchronized void start() {
		if (started) {
			return;
		}
		wifiScanner.start();
		telephony.start();
		sensor.start();
		stateStore.init();
		started = true;
	}

	public final void setMode(byte mode) {
		this.mode = mode;
	}

	public final void setCoordType(CoordType coordType) {
		this.coordType = coordType;
	}

	public final void setChannel(String channel) {
		this.channel = channel;
	}

	public final boolean isSupported() {
		return true;
	}

	public final boolean isSensorReady() {
		return sensor.isReady();
	}
}
