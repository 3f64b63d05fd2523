/*
 * Thin view over UserInfo.Member that exposes its name and role_name; getIconUrl returns the
 * inherited photo field.
 */
package cn.bradalin.tmred.bean;

/**
 * 家庭成员，字段同 UserInfo.Member（服务器返回的 members 列表）。
 */
public class MemberBean extends UserInfo.Member {

	private static final long serialVersionUID = 1L;

	public String getName() {
		return name;
	}

	public String getRole_name() {
		return role_name;
	}

	public String getIconUrl() {
		return photo;
	}
}
