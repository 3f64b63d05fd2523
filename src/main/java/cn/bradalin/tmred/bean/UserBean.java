/*
 * Holds a user's identity, profile text, enabled and bound flags, and the game and device beans
 * tied to that user. All fields are public and set directly; the class has no logic of its own.
 */
package cn.bradalin.tmred.bean;

public class UserBean {
	public boolean isEnabled;
	public String userId;
	public String familyId;
	
	public GameBean gameBean;
	public DeviceBean deviceBean;

	public String userGender;
	public String userBirth;
	public String userName;
	public String userIcon;
	public String userBigIcon;
	public String userThumbIcon;
	public String userRole;
	
	public String loginUserId;
	
	public boolean isBind;
}
