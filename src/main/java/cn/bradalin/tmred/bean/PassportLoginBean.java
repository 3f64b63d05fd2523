/*
 * Holds a set of session fields: user id, the client's stamp, udid, device, token and sgid, a
 * service stamp, a token, and the int flags profile_completed and timo_binded. Fields are public
 * and also have getters and setters that pass values through unchanged. Both stamps are kept as
 * Strings, so callers must parse them before doing arithmetic or comparing them as times.
 */
package cn.bradalin.tmred.bean;

public class PassportLoginBean  {
	public String user_id;
	public String client_stamp;
	public String client_udid;
	public String client_device;
	public String client_token;
	public String client_sgid;
	public String service_stamp;
	/**
	 * Separate from client_token; each has its own accessor pair, and neither is derived from the
	 * other.
	 */
	public String token;
	public int profile_completed;
	public int timo_binded;
	/**
	 * Plain int flag, 0 until set; no code here limits it to 0 or 1.
	 */
	public int getProfile_completed() {
		return profile_completed;
	}
	public void setProfile_completed(int profile_completed) {
		this.profile_completed = profile_completed;
	}
	public int getTimo_binded() {
		return timo_binded;
	}
	public void setTimo_binded(int timo_binded) {
		this.timo_binded = timo_binded;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getClient_stamp() {
		return client_stamp;
	}
	public void setClient_stamp(String client_stamp) {
		this.client_stamp = client_stamp;
	}
	public String getClient_udid() {
		return client_udid;
	}
	public void setClient_udid(String client_udid) {
		this.client_udid = client_udid;
	}
	public String getClient_device() {
		return client_device;
	}
	public void setClient_device(String client_device) {
		this.client_device = client_device;
	}
	public String getClient_token() {
		return client_token;
	}
	public void setClient_token(String client_token) {
		this.client_token = client_token;
	}
	public String getClient_sgid() {
		return client_sgid;
	}
	public void setClient_sgid(String client_sgid) {
		this.client_sgid = client_sgid;
	}
	public String getService_stamp() {
		return service_stamp;
	}
	public void setService_stamp(String service_stamp) {
		this.service_stamp = service_stamp;
	}	
}
