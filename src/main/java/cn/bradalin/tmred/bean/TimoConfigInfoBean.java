/*
 * Holds a watch's configuration as operator, user and baby ids plus a nested Setting of integer
 * switches, and publishes constants for working with those switches. CLOSE and OPEN name the two
 * switch states, 1 for closed and 0 for open, and the string constants are spelled the same as
 * their matching Setting fields. The static nested classes group fixed resource ids for each
 * settings entry.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

public class TimoConfigInfoBean implements Serializable {
	
	public static final int CLOSE = 1;
	public static final int OPEN = 0;
	
	public static final String GAME_PLAY_COUNT = "game_play_count";
	public static final String CONTACT_FILTER_CLOSED = "contact_filter_closed"; // 坏人拦截
	public static final String SMS_UPLOAD_SWITCH = "sms_upload_switch"; // 短信开关
	
	/**
	 * Setting is an inner class, not a static one, so each instance holds a reference to its
	 * enclosing TimoConfigInfoBean, and Java serialization of a Setting also writes that enclosing
	 * object.
	 */
	public class Setting implements Serializable{
		
		public int friend_radar_switch;
		
		public int scene_holiday_off;
		
		public int headline_switch;
		
		public int headline_data_lane;
		
		public int accept_carrier_sms;
		public int strange_sms_filter;
		public int contact_filter_closed; // 坏人拦截
		public int auto_answer_call;
		
		public int game_play_count;
		public int sms_upload_switch; // 短信开关
	}
	
	public long operator_id;
	public long user_id;
	public long baby_id;
	
	public Setting setting;

	public long getOperator_id() {
		return operator_id;
	}

	public void setOperator_id(long operator_id) {
		this.operator_id = operator_id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public long getBaby_id() {
		return baby_id;
	}

	public void setBaby_id(long baby_id) {
		this.baby_id = baby_id;
	}
	
	// Resource ids for the SOS control entry
	public static class SOSControl{
		public static int name = 2131231442;
		
		public static int title = 2131231442;
		
		public static int desc = 2131231441;
	}
	
	// Resource ids for the call interception entry
	public static class InteceptCalling{
		public static int name = 2131231070;
		
		public static int imgId = 2130838432;
		
		public static int title = 2131231072;
		
		public static int desc = 2131231068;
	}
	
	// Resource ids for the game control entry
	public static class GameControlView{
		
		public static int name = 2131231017;
		
		public static int imgId = 2130838431;
		
		public static int title = 2131231020;
		
		public static int desc = 2131231016;
	}
	

}
