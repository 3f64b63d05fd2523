/*
 * Holds the state of a watch's switches and settings as public int fields, one per feature, with a
 * getter and setter for most of them. It carries no Gson annotations, so default Gson maps JSON
 * keys to the snake_case field names unchanged. The class assigns the ints no meaning or range;
 * each holds whatever code is stored in it.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

public class WatchSettingBean implements Serializable{
	
	/**
	 * 闹钟状态
	 */
	public int alarm;
	public int auto_switch;
	public int scene;
	/**
	 * 电子围栏开关
	 */
	public int fence;
	/**
	 * 活动情景 morning 的状态
	 */
	public int morning;
	public int story;
	
	/**
	 * game_play_count, contact_filter_closed and sms_upload_switch have the same spelling as the
	 * key constants in TimoConfigInfoBean and as the fields of its Setting class.
	 */
	public int game_play_count;
	public int contact_filter_closed;
	public int auto_answer_call;
	public int sms_upload_switch;
	public int sos_switch;

	public int getSos_switch() {
		return sos_switch;
	}

	public void setSos_switch(int sos_switch) {
		this.sos_switch = sos_switch;
	}

	public int cloud_image_sync;
	
	public int headline_switch;
	
	public int data_roaming;
	
	public int wifi_status;
	
	/**
	 * accept_carrier_sms and strange_sms_filter have no getters or setters, so code reaches them
	 * only through the public fields.
	 */
	public int accept_carrier_sms;
	public int strange_sms_filter;

	public int getAlarm() {
		return alarm;
	}

	public void setAlarm(int alarm) {
		this.alarm = alarm;
	}

	public int getAuto_switch() {
		return auto_switch;
	}

	public void setAuto_switch(int auto_switch) {
		this.auto_switch = auto_switch;
	}

	public int getScene() {
		return scene;
	}

	public void setScene(int scene) {
		this.scene = scene;
	}

	public int getFence() {
		return fence;
	}

	public void setFence(int fence) {
		this.fence = fence;
	}

	public int getMorning() {
		return morning;
	}

	public void setMorning(int morning) {
		this.morning = morning;
	}

	public int getStory() {
		return story;
	}

	public void setStory(int story) {
		this.story = story;
	}

	public int getGame_play_count() {
		return game_play_count;
	}

	public void setGame_play_count(int game_play_count) {
		this.game_play_count = game_play_count;
	}

	public int getContact_filter_closed() {
		return contact_filter_closed;
	}

	public void setContact_filter_closed(int contact_filter_closed) {
		this.contact_filter_closed = contact_filter_closed;
	}

	public int getAuto_answer_call() {
		return auto_answer_call;
	}

	public void setAuto_answer_call(int auto_answer_call) {
		this.auto_answer_call = auto_answer_call;
	}

	public int getSms_upload_switch() {
		return sms_upload_switch;
	}

	public void setSms_upload_switch(int sms_upload_switch) {
		this.sms_upload_switch = sms_upload_switch;
	}

	public int getWifi_status() {
		return wifi_status;
	}

	public void setWifi_status(int wifi_status) {
		this.wifi_status = wifi_status;
	}

	public int getCloud_image_sync() {
		return cloud_image_sync;
	}

	public void setCloud_image_sync(int cloud_image_sync) {
		this.cloud_image_sync = cloud_image_sync;
	}

	public int getHeadline_switch() {
		return headline_switch;
	}

	public void setHeadline_switch(int headline_switch) {
		this.headline_switch = headline_switch;
	}

	public int getData_roaming() {
		return data_roaming;
	}

	public void setData_roaming(int data_roaming) {
		this.data_roaming = data_roaming;
	}
	
	
	

}
