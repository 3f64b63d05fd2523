/*
 * Holds one friend record, with its flags, timestamp and add source kept as raw numbers, and small
 * helpers that turn them into a boolean, a formatted date string or a FriendAddType. FriendAddType
 * maps a stored add_type code to a named source and falls back to none for codes it does not know.
 */
package cn.bradalin.tmred.bean;

import cn.bradalin.tmred.utils.TimeUtils;

import java.io.Serializable;

public class TMFriendBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public long user_id;
	public String name;
	public String photo;
	public String gender;
	public String phone;
	public int is_friend; // 1 current friend
	/**
	 * Only the value 1 counts as a friend; 0 or any other code returns false.
	 */
	public boolean isFriend(){
		return is_friend == 1;
	}
	public int request_id;
	
	public String PinYin;
	public String FirstPinYin;
	
	public long add_time;
	public String addTime(){
		return TimeUtils.formatDate(add_time);
	}
	
	/**
	 * Defaults to 2, so a bean whose add_type is never set reports the app source.
	 */
	public int add_type = 2;
	public enum FriendAddType {
		none(0, "无来源", "无来源"),
		shake(1, "摇一摇", "通过手表摇一摇添加"),
		app(2, "应用", "通过手表app搜索添加");
		
		public int id;
		public String name;
		public String desc;
		FriendAddType(int id, String name, String desc){
			this.id = id;
			this.name = name;
			this.desc = desc;
		}
		public String getDesc(){
			return this.desc;
		}
		
		/**
		 * Linear scan over the constants; an id matching none of them, e.g. 7, yields none rather
		 * than null, so callers can call getDesc on the result directly.
		 */
		public static FriendAddType getType(int id){
			FriendAddType retVal = none;
			for(FriendAddType t : FriendAddType.values()){
				if(t.id == id){
					retVal = t;
					break;
				}
			}
			return retVal;
		}
	}
	public FriendAddType addType(){
		return FriendAddType.getType(add_type);
	}
}
