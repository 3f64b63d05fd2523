/*
 * Decides whether a device's reported position should be snapped to the phone's own position, and
 * writes the result into the device bean's fix coordinates. There are three independent checks.
 * The static check takes the stationary cluster center from the shared PositionHistory singleton.
 * The Wi-Fi check requires both sides to be still, accurate, close in time and sharing access
 * points. The drive check compares the device with the phone history point nearest to it in time.
 * Each check returns true only when it set a fix, and the Wi-Fi and drive checks log their
 * decisions to AdsorbLog. The drive check can only match after phone positions have been added to
 * PositionHistory.
 */
package cn.bradalin.tmred.location;

import android.net.wifi.ScanResult;

import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.utils.WifiScanner;

import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;

import java.util.List;

public class AdsorbLocator {

	private String tag = "AdsorbLocation";
	private final int minWifiMatches = 3;
	
	/**
	 * 静态融合逻辑：
	 * 速度大于0时清除修正位置；否则使用PositionHistory计算出的静止中心点作为修正位置；
	 */
	public boolean applyStaticFix(PositionBean positionBean) {
		// A moving device never keeps a static fix; any fix from an earlier stationary period is
		// cleared here.
		if (positionBean.speed > 0) {
			positionBean.fixLongitude = null;
			positionBean.fixLatitude = null;
			return false;
		} else {
			// getStaticCenter also updates the center stored in PositionHistory, so this call
			// changes shared state even when the method returns false.
			PositionBean center = PositionHistory.getInstance().getStaticCenter();
			if (center != null) {
				positionBean.fixLongitude = center.longitude;
				positionBean.fixLatitude = center.latitude;
				return true;
			} else {
				positionBean.fixLongitude = null;
				positionBean.fixLatitude = null;
				return false;
			}
		}
	}
	
	/**
	 * Wifi融合逻辑：</br>
	 * 1.判断设备列表的Wifi是否与当前用户所连的Wifi一致；</br>
	 * 2.判断设备列表的Wifi是否与当前用户扫描的Wifi列表相匹配；</br>
	 * 3.判断设备的时间戳是否与手机定位时间戳在10分钟之内；</br>
	 */
	public boolean absorbByWifi(PositionBean phonePosition, PositionBean devicePosition) {
		
		// Bails out and clears any earlier fix when the phone is absent, either side is moving,
		// either accuracy radius exceeds 160, or the device has recovery set to 1; devicePosition
		// itself must not be null.
		if (phonePosition == null || devicePosition.speed > 0 || phonePosition.speed > 0 || phonePosition.getRange() > 160 || devicePosition.getRange() > 160 || devicePosition.recovery == 1) {
			devicePosition.fixLatitude = null;
			devicePosition.fixLongitude = null;
			return false;
		}
		
		// 10分钟之内
		if (Math.abs(phonePosition.stamp - devicePosition.stamp) > 10 * 60 * 1000) {
			return false;
		}
		
		// A new scanner is created on every call and supplies all phone-side Wi-Fi data; a null
		// list on either side ends the check.
		WifiScanner wifiScanner = new WifiScanner();
		wifiScanner.startScan();
		List<ScanResult> phoneWifis = wifiScanner.getFilteredScanResults();
		List<String> deviceWifis = devicePosition.getWifis();
		if (deviceWifis == null || phoneWifis == null) {
			return false;
		}
		
		// 1. 如果设备上传的Wifi列表包含手机当前连接的Wifi；
		String phoneConnectWifiMacAddress = wifiScanner.getBssid();
		boolean wifiAbsorbCaseOne = false;
		int phoneWifiMatchDeviceWifiCount = 0;
		// Case one is when the BSSID the phone is connected to appears in the device list, which
		// ends the loop at once. Otherwise every equal pair of device entry and scanned BSSID is
		// counted, so duplicates count more than once. For example, device [a,b,c] against scan
		// [b,c,d] with the phone connected to e gives a count of 2.
		for (int i = 0; i < deviceWifis.size(); i++) {
			if (phoneConnectWifiMacAddress != null && phoneConnectWifiMacAddress.equals(deviceWifis.get(i))) {
				AdsorbLog.write("wifiabsorb:connectwifimacaddress=" + phoneConnectWifiMacAddress + ",connectwifiname=" + wifiScanner.getSsid() + ",ishighpowerwifi=0,devicewificount=" + deviceWifis.size() + ",phonewifidetil={" + wifiScanner.describeScanResults() + "},devicewifidetil=" + formatList(deviceWifis) + ",matched=1,logstamp=" + System.currentTimeMillis());
				wifiAbsorbCaseOne = true;
				break;
			}
			for (int j = 0;j < phoneWifis.size(); j++) {
				if (deviceWifis.get(i).equals(phoneWifis.get(j).BSSID)) {
					phoneWifiMatchDeviceWifiCount++;
				}
			}
		}
		if (!wifiAbsorbCaseOne) { // 排除功率较高的Wifi后依然可以匹配
			AdsorbLog.write("wifiabsorb:connectwifimacaddress=" + phoneConnectWifiMacAddress + ",connectwifiname=" + wifiScanner.getSsid() + ",ishighpowerwifi=0" + ",devicewificount=" + deviceWifis.size() + ",phonewifidetil={" + wifiScanner.describeScanResults() + "},devicewifidetil=" + formatList(deviceWifis) + ",matched=0,logstamp=" + System.currentTimeMillis());
			// Without a connected-Wi-Fi match, a single BSSID shared by the device list and the
			// filtered scan is enough to accept.
			if (phoneWifiMatchDeviceWifiCount >= 1) {
				AdsorbLog.write("wifiabsorb:phonewificount=" + wifiScanner.getScanResultCount() + ",removedhighpowerwificount=" + (phoneWifis.size()) + ",devicewificount=" + deviceWifis.size() + ",phonewifidetil={" + wifiScanner.describeScanResults() + "},devicewifidetil=" + formatList(deviceWifis) + ",matchedwificount=" + phoneWifiMatchDeviceWifiCount + ",matched=1,logstamp=" + System.currentTimeMillis());
				wifiAbsorbCaseOne = true;
			} else {
				wifiAbsorbCaseOne = false;
				AdsorbLog.write("wifiabsorb:phonewificount=" + wifiScanner.getScanResultCount() + ",removedhighpowerwificount=" + (phoneWifis.size()) + ",devicewificount=" + deviceWifis.size() + ",phonewifidetil={" + wifiScanner.describeScanResults() + "},devicewifidetil=" + formatList(deviceWifis) + ",matchedwificount=" + phoneWifiMatchDeviceWifiCount + ",matched=0,logstamp=" + System.currentTimeMillis());
			}
		}
		
		// 接下来判断位置误差，小于200米才执行融合
		double distance = distanceBetween(phonePosition, devicePosition);
		// The distance runs from the phone's fix position, when it has a non-empty one, otherwise
		// from its raw position, to the device's raw coordinates. It is computed and logged even
		// when no Wi-Fi match was found.
		if (wifiAbsorbCaseOne) {
			if (distance < 200) {
				
				// 手机有修正位置时优先使用修正位置
				double[] fixedCoordinates = null;
				// Uses the same preference as distanceBetween, so the fix copied to the device is
				// the same point the distance was measured from.
				if (phonePosition != null && phonePosition.fixLongitude != null && phonePosition.fixLatitude != null && !"".equals(phonePosition.fixLongitude) && !"".equals(phonePosition.fixLatitude)) {
					fixedCoordinates = parseFixedCoordinates(distance, phonePosition.fixLongitude, phonePosition.fixLatitude, devicePosition.longitude, devicePosition.latitude);
				} else {
					fixedCoordinates = parseFixedCoordinates(distance, phonePosition.longitude, phonePosition.latitude, devicePosition.longitude, devicePosition.latitude);
				}
				// The device's fix becomes the phone coordinates as decimal strings, so 116.397
				// becomes "116.397"; the device's distance field is set to 5.
				devicePosition.fixLongitude = "" + fixedCoordinates[0];
				devicePosition.fixLatitude = "" + fixedCoordinates[1];
				devicePosition.distance = 5;
				
				AdsorbLog.write("wifiabsorb:deviceaccuracy=" + devicePosition.range + ",phoneaccuracy=" + phonePosition.range + ",devicestamp=" + devicePosition.stamp + ",phonestamp=" + phonePosition.stamp + ",distance=" + distance + ",matched=1,logstamp=" + System.currentTimeMillis());
				return true;
			} else {
				AdsorbLog.write("wifiabsorb:deviceaccuracy=" + devicePosition.range + ",phoneaccuracy=" + phonePosition.range + ",devicestamp=" + devicePosition.stamp + ",phonestamp=" + phonePosition.stamp + ",distance=" + distance + ",matched=0,logstamp=" + System.currentTimeMillis());
				return false;
			}
		} else {
			AdsorbLog.write("wifiabsorb:deviceaccuracy=" + devicePosition.range + ",phoneaccuracy=" + phonePosition.range + ",devicestamp=" + devicePosition.stamp + ",phonestamp=" + phonePosition.stamp + ",distance=" + distance + ",matched=0,logstamp=" + System.currentTimeMillis());
			return false;
		}
		
	}

	/**
	 * The coordinate strings must parse as numbers, or Double.valueOf throws
	 * NumberFormatException.
	 */
	private double distanceBetween(PositionBean phonePosition, PositionBean devicePosition) {
		if (phonePosition != null && phonePosition.fixLongitude != null && phonePosition.fixLatitude != null && !"".equals(phonePosition.fixLongitude) && !"".equals(phonePosition.fixLatitude)) {
			return CoordinateConvertor.DistanceLL(Double.valueOf(phonePosition.fixLongitude), Double.valueOf(phonePosition.fixLatitude),Double.valueOf(devicePosition.longitude), Double.valueOf(devicePosition.latitude));
		} else {
			return CoordinateConvertor.DistanceLL(Double.valueOf(phonePosition.longitude), Double.valueOf(phonePosition.latitude),Double.valueOf(devicePosition.longitude), Double.valueOf(devicePosition.latitude));
		}
	}
	
	// 直接采用手机的坐标，其余参数未使用
	private double[] parseFixedCoordinates(double distance,String phonefixLon,String phonefixLat,String deviceLon,String deviceLat){
		// Index 0 holds the longitude and index 1 the latitude, which is the order in which
		// absorbByWifi reads the array.
		double[] coordinates = new double[2];
		double phoneLon = Double.valueOf(phonefixLon);
		double phoneLat = Double.valueOf(phonefixLat);
		coordinates[0] = phoneLon;
		coordinates[1] = phoneLat;
		return coordinates;
	}
	
	/**
	 * 行车融合逻辑：取手机历史定位中与设备定位时间最接近的点，速度、方向、定位模式、距离、时间全部满足时用手机位置替换设备位置；
	 */
	public boolean absorbByDrive(PositionBean phonePosition, PositionBean devicePosition) {
		// Without a phone position nothing is checked and the device is left as it is.
		boolean absorbByDrive = false;
		if (phonePosition != null) {
			// The candidate comes from the phone history, not from phonePosition. Its distance is
			// measured to the device's original coordinates, which adoptPosition never overwrites.
			PositionBean phoneRecentPosition = PositionHistory.getInstance().findNearestPosition(devicePosition);
			if (phoneRecentPosition != null) {
				double distance = Math.abs(CoordinateConvertor.DistanceLL(Double.valueOf(phoneRecentPosition.longitude), Double.valueOf(phoneRecentPosition.latitude),Double.valueOf(devicePosition.longitudeOriginal), Double.valueOf(devicePosition.latitudeOriginal)));
				// The bearing difference is taken the short way around the circle, so 350 and 10
				// differ by 20, while 90 and 270 differ by 180.
				double deviceBearing = devicePosition.bearing;
				double phoneBearing = phoneRecentPosition.bearing;
				double bearingDiff = Math.min(Math.abs(deviceBearing - phoneBearing), 360 - Math.abs(deviceBearing - phoneBearing));
				double speedDiff = Math.abs(phoneRecentPosition.speed - devicePosition.speed);
				// 每个条件占一位，八位全部满足才吸附
				int kernel = 0;
				if (speedDiff < 5) {
					kernel |= 0x80;
				}
				if (bearingDiff < 30) {
					kernel |= 0x40;
				}
				if(phoneRecentPosition.mode == 4){
					kernel |= 0x20;
				}
				if(phoneRecentPosition.speed > 3){
					kernel |= 0x10;
				}
				if(devicePosition.mode == 4){
					kernel |= 0x08;
				}
				if(devicePosition.speed > 3){
					kernel |= 0x04;
				}
				if (distance < 100) {
					kernel |= 0x02;
				}
				// The millisecond gap is divided by 1000 before the comparison, so the limit is
				// tested in seconds.
				if (Math.abs(phoneRecentPosition.stamp - devicePosition.stamp) / 1000 < 60) {
					kernel |= 0x01;
				} 
				// The kernel is padded to eight binary digits before the comparison, so the test
				// passes only when the kernel is 0xFF. For example, a speed difference of 6 leaves
				// 0x7F, shown as 01111111, and nothing is adopted. The padded string is also
				// logged as the result.
				String kernelString = Integer.toBinaryString(kernel);
				StringBuffer kernelBuffer = new StringBuffer();
				for(int i=0;i<8 - kernelString.length();i++){
					kernelBuffer.append("0");
				}
				kernelBuffer.append(kernelString);
				if (kernelBuffer.toString().equals("11111111")) {
					absorbByDrive = true;
				} else {
					absorbByDrive = false;
				}
				AdsorbLog.write("driveabsorb:deviceuserid=" + (devicePosition.user_id) + " ,deviceaccuracy=" + devicePosition.range + " ,devicestamp=" + devicePosition.stamp + " ,devicecourse=" + devicePosition.bearing + " ,devicespeed=" + devicePosition.speed + " ,devicelocationmode=" + devicePosition.mode + " ,phoneaccuracy=" + phoneRecentPosition.range + " ,phonestamp=" + phoneRecentPosition.stamp + " ,phonecourse=" + phoneRecentPosition.bearing + " ,phonespeed=" + phoneRecentPosition.speed + " ,distance=" + distance + " ,courseoffset=" + bearingDiff + ",speedoffset=" +speedDiff + ",matched="+(absorbByDrive?1:0)+",result="+kernelBuffer.toString()+ ",logstamp=" + System.currentTimeMillis());
			} else {
				absorbByDrive = false;
			}
			// On success the device takes the coordinates of the current phonePosition, not those
			// of the matched history point.
			if (absorbByDrive) {
				adoptPosition(phonePosition, devicePosition);
			}
		}
		return absorbByDrive;
	}

	/**
	 * Writes the phone coordinates into both the fix fields and the raw fields of the device;
	 * longitudeOriginal and latitudeOriginal are kept.
	 */
	private void adoptPosition(PositionBean phonePosition, PositionBean devicePosition) {
		devicePosition.fixLongitude = phonePosition.longitude;
		devicePosition.fixLatitude = phonePosition.latitude;
		devicePosition.longitude = phonePosition.longitude;
		devicePosition.latitude = phonePosition.latitude;
	}
	

	/**
	 * Formats a BSSID list for the log as [a,b,c]; an empty list gives [] and null gives an empty
	 * string.
	 */
	private String formatList(List<String> list) {
		if (list == null) return "";
		StringBuffer bssids = new StringBuffer();
		bssids.append("[");
		for (int i = 0; i < list.size(); i++) {
			bssids.append(list.get(i));
			if (i != list.size() - 1) bssids.append(",");
		}
		bssids.append("]");
		return bssids.toString();
	}
	
}
