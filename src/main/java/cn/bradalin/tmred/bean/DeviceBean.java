/*
 * Holds the state of one device: identity, battery and signal readings, binding and validity
 * periods, online status and voice figures, settings, a nested watch setting record and firmware
 * versions. Most fields are public, and many also have a getter and setter, so code may read or
 * write either way. Nothing in the class derives one field from another or checks ranges.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public int gps_switcher;
	public String deviceId;// ID
	public String icon;
	private int charging;// 正在充电
	/**
	 * power and power_percent are separate fields with separate setters. Neither is computed from
	 * the other, so callers must set each one.
	 */
	public int power;// 剩余电量
	public int power_percent;// 电量 百分比
	public int signal;// 信号强度
	public String mac;
	public String phone;
	public int hands;// 指针运转模式

	public int halted;
	public int expired;// 是否过期
	// 设备的注册时间
	public String bindDate;
	// 设备的过期时间
	public String validDate;
	// 已绑定的天数
	public int bindDays;
	// 设备的有效的天数
	public int validDays;
	/**
	 * updateStamp and updateDate are set independently, as are the bind and valid dates and day
	 * counts above. The class never keeps a stamp and its text form in step.
	 */
	public long updateStamp;
	public String updateDate;
	public int online;// 在线状态
	public int voice_used;// 已使用的语音时长
	public int morningscheme;
	public int stoyscheme;
	public int scening;
	public String qrcode;
	public int alarm_support;
	public int geo_mode;
	public int product_version;
	public String familyid;
	public String version;
	public int volume;
	public int bright;
	/**
	 * loginUserid and user_id are both strings held side by side, each with its own accessor pair.
	 * The class does not relate them.
	 */
	public String loginUserid;
	public String user_id;
	/**
	 * Created up front, so watch_setting is non-null on a new DeviceBean. Watch_Setting is an
	 * inner class, so this instance refers back to the DeviceBean that made it.
	 */
	public Watch_Setting watch_setting = new Watch_Setting();
	public int scene_support;
	public int wifi_status;
	public int voiceRemainder;// 剩余的语音时长
	/**
	 * Starts empty rather than null. ArrayList and FirmWareVersion are both Serializable, so the
	 * list travels with the device when it is serialised.
	 */
	public ArrayList<FirmWareVersion> fwVersions = new ArrayList<FirmWareVersion>();

	/**
	 * A static nested class, so it can be created without a DeviceBean and serialises on its own.
	 * firmwareLastStamp is 0 until set.
	 */
	public static class FirmWareVersion implements Serializable {
		private static final long serialVersionUID = 1L;
		public String firmware_id;
		public String firmware_title;
		public String firmware_content;
		public String firmware_version;
		public long firmwareLastStamp = 0;
	}

	/**
	 * charging is the one private field, so this getter and setCharging are the only way other
	 * classes reach it.
	 */
	public int getCharging() {
		return charging;
	}

	public void setCharging(int charging) {
		this.charging = charging;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getPower() {
		return power;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public int getSignal() {
		return signal;
	}

	public void setSignal(int signal) {
		this.signal = signal;
	}

	public int getHalted() {
		return halted;
	}

	public void setHalted(int halted) {
		this.halted = halted;
	}

	public int getExpired() {
		return expired;
	}

	public void setExpired(int expired) {
		this.expired = expired;
	}

	public int getValidDays() {
		return validDays;
	}

	public void setValidDays(int validDays) {
		this.validDays = validDays;
	}

	public int getBindDays() {
		return bindDays;
	}

	public void setBindDays(int bindDays) {
		this.bindDays = bindDays;
	}

	public long getUpdateStamp() {
		return updateStamp;
	}

	public void setUpdateStamp(long updateStamp) {
		this.updateStamp = updateStamp;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getBindDate() {
		return bindDate;
	}

	public void setBindDate(String bindDate) {
		this.bindDate = bindDate;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getBright() {
		return bright;
	}

	public void setBright(int bright) {
		this.bright = bright;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public int getHands() {
		return hands;
	}

	public void setHands(int hands) {
		this.hands = hands;
	}

	public String getFamilyid() {
		return familyid;
	}

	public void setFamilyid(String familyid) {
		this.familyid = familyid;
	}

	public String getLoginUserid() {
		return loginUserid;
	}

	public void setLoginUserid(String loginUserid) {
		this.loginUserid = loginUserid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAlarm_support() {
		return alarm_support;
	}

	public void setAlarm_support(int alarm_support) {
		this.alarm_support = alarm_support;
	}

	public int getGeo_mode() {
		return geo_mode;
	}

	public void setGeo_mode(int geo_mode) {
		this.geo_mode = geo_mode;
	}

	public int getProduct_version() {
		return product_version;
	}

	public void setProduct_version(int product_version) {
		this.product_version = product_version;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getVoice_used() {
		return voice_used;
	}

	public void setVoice_used(int voice_used) {
		this.voice_used = voice_used;
	}

	public int getVoiceRemainder() {
		return voiceRemainder;
	}

	public void setVoiceRemainder(int voiceRemainder) {
		this.voiceRemainder = voiceRemainder;
	}

	public int getScening() {
		return scening;
	}

	public void setScening(int scening) {
		this.scening = scening;
	}

	public int getWifi_status() {
		return wifi_status;
	}

	public void setWifi_status(int wifi_status) {
		this.wifi_status = wifi_status;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * Declares no serialVersionUID, unlike the classes around it. Java therefore derives one from
	 * the class shape, and adding or removing a field changes that value.
	 */
	public class Watch_Setting implements Serializable {
		public int game_play_count;// 游戏玩法计数
		public int scene_holiday_off;
		public int auto_answer_call;
		public int strange_sms_filter;// 陌生人短信过滤
		public int contact_filter_closed;// 按联系人开关打开与关闭
		public int accept_carrier_sms;
		public int sms_upload_switch;// 是否上传sms到服务器
	}

	public void setGps_switcher(int gps_switcher) {
		this.gps_switcher = gps_switcher;
	}

	public int getGps_switcher() {
		return gps_switcher;
	}

	/**
	 * Separate from getPower. It returns only what setPower_percent stored, with no check that the
	 * value lies between 0 and 100.
	 */
	public int getPower_percent() {
		return power_percent;
	}

	public void setPower_percent(int power_percent) {
		this.power_percent = power_percent;
	}
}
