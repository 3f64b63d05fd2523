/*
 * Serializable snapshot of one user's profile, role, binding flags and family, with lists of
 * families, games, devices and members.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 所有用户信息
 *
 */
public class AllUserInfo implements Serializable {
    /**
     * Kept at 1 so serialized copies stay readable while the fields remain compatible. Every
     * element type in the four lists must also be Serializable, or writing the object fails.
     */
    private static final long serialVersionUID = 1L;

    /** 头像 */
    public String photo;
    /** 用户的id */
    public String userId;
    /** 用户的角色名字 */
    public String roleName;
    /** 用户名 */
    public String userName;
    /** 用户性别 */
    public String userGender;
    /** 用户生日 */
    public String userBirth;
    /** 用户头像url */
    public String userIcon;
    /** 用户头像大图 */
    public String userBigIcon;
    /** 用户缩略图 */
    public String userThumbIcon;
    public boolean need_bind;
    public boolean isEnabled;
    /** 用户的家庭ID */
    public String familyId;
    /** 用户权限 */
    public String permission;
    public int isBind;
    public int isprofile;
    public String phone;
    public String userRoleType;
    /** 当前用户角色名字 */
    public String userRoleName;
    /**
     * The four lists start empty rather than null, so callers can iterate over them or add to them
     * right away.
     */
    public ArrayList<UserInfo.Family> familys = new ArrayList<UserInfo.Family>();
    public ArrayList<GameBean> gameBeans = new ArrayList<GameBean>();
    /** 设备集合 */
    public ArrayList<DeviceBean> deviceBeans = new ArrayList<DeviceBean>();
    /** 成员集合 */
    public ArrayList<UserInfo.Member> members = new ArrayList<UserInfo.Member>();
}
