/*
 * Describes one chat session with its member list and offers two helpers over that list.
 * member2String joins the members' user ids into one comma-separated string.
 * sessionHasDeviceOverE1 checks each member's device by looking it up through MemberDeviceUtils.
 */
package cn.bradalin.tmred.bean;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天成员列表
 */
public class ChatContactBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 是否是有权限查看联系人,默认是1
     */
    public int authorized = 1;
    /**
     * 群号码
     */
    public String chat_id;
    /**
     * 聊天类型
     */
    public int chattype;
    /**
     * 用户角色
     */
    public int role_type;
    public String photo;
    public String role_name;

    /**
     * Null until assigned; both helpers treat a null list as empty.
     */
    public List<Member> member;
    public String name;

    /**
     * 聊天成员
     */
    public static class Member implements Serializable {
        private static final long serialVersionUID = 1L;
        public String photo;
        public String name;
        /**
         * userid:用户ID
         */
        public String userid;
        /**
         * 用户角色
         */
        public int role_type;
        public boolean isCheck; // 是否选中
        public boolean ifGroupMember;
        public String role_name;

    }


    /**
     * Joins userid values with commas and adds no trailing comma. Members a, b and c give "a,b,c",
     * one member gives "a", and a null or empty list gives "". A null userid is appended as the
     * text "null".
     */
    public String member2String() {
        StringBuffer sb = new StringBuffer();
        if (member != null)
            for (int j = 0; j < member.size(); j++) {
                if (j > 0) {
                    sb.append(",");
                }

                sb.append(member.get(j).userid);
            }
        return sb.toString();
    }

    /**
     * 是否包括E1以上的设备
     */
    public boolean sessionHasDeviceOverE1() {
        // Only members with role_type 1 are checked. The result becomes true once any of them has
        // a device whose product_version matches none of the five listed model codes. Members with
        // no device found are skipped, and later members cannot turn the result back to false.
        boolean flag = false;

        if (member != null) {
            for (ChatContactBean.Member me : member) {
                if (me.role_type == 1) {
                    DeviceBean one = MemberDeviceUtils.findDeviceByUserId(me.userid);
                    if (one != null
                            && one.product_version != AppConfig.DeviceModel.T1.getCode()
                            && one.product_version != AppConfig.DeviceModel.T2.getCode()
                            && one.product_version != AppConfig.DeviceModel.T2B.getCode()
                            && one.product_version != AppConfig.DeviceModel.B2.getCode()
                            && one.product_version != AppConfig.DeviceModel.E1.getCode()) {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }
}
