package cn.bradalin.tmred.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfo implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Profile and Family are inner classes that are Serializable, so Java serialization of a
	 * UserInfo with profile or families set carries them along.
	 */
	public class Profile implements Serializable{
		private static final long serialVersionUID = 1L;
		public String name;
		public String gender;
		public String icon;
		public String user_id;
		public String portrait_id;
		public String portrait_url;
		public String photo;
	}
	
	public class Family implements Serializable{
		private static final long serialVersionUID = 1L;
		public ArrayList<Member> members;
		public String id;
		public String group_id;
	}
	
	public static class Member implements Serializable{
		private static final long serialVersionUID = 1L;
		public String user_id;
		public String name;
		/**
		 * Initialised to an empty list so getShortNum normally skips the null branch; the null
		 * check still covers deserialized data that sets it to null.
		 */
		public ArrayList<String> phone_ext = new ArrayList<String>();
		public String getShortNum(){
			// Returns the first extension only, or an empty string when there is none, never null.
			if(phone_ext != null && phone_ext.size() > 0){
				return phone_ext.get(0);
			}else{
				return "";
			}
		}
		
		public String gender;
		public String icon;
		public String birthday;
		public String phone;
		public String photo;
		public String portrait_id;
		public String portrait_url;
		
		public String timo_code;
		public String timo_udid;
		public int product_version;
		public String role_name;
		public int role_type;
		public String permission;
		
		/**
		 * Starts empty so callers can add positions without a null check.
		 */
		public ArrayList<PositionBean> pb = new ArrayList<PositionBean>();
		
		public String binded;
        //是否选中
        public boolean isCheck;
        
        public boolean ifGroupMember;
        public String bigicon;
	}
	
	/**
	 * The watch a newly registered baby is bound to.
	 */
	public static class Device implements Serializable {
		private static final long serialVersionUID = 1L;
		public String product_version;
		public int np_type;
		public int device_status;
	}

	/**
	 * One bound device as the phone keeps it: its owner, model, network type, status, service
	 * expiry and whether the user administers it.
	 */
	public static class DeviceList implements Serializable {
		private static final long serialVersionUID = 1L;
		public String user_id;
		public String expired_date;
		public String product_version;
		public int np_type;
		public int device_status;
		public int is_admin;
	}

	public Profile profile;
	public String phone;
	public String user_id;
	public String expired_date;
	public int is_admin;
	public Device device;

	public boolean need_bind;
	public int profile_completed;
	public int timo_binded;
	public ArrayList<Family> families;
	
	public String permission;
	
	
}
