/*
 * Holds one friend or bind request notification: who sent it, which family it belongs to, and
 * which operation it carries. Each getter and setter pair wraps a public field, so reading the
 * field directly or through the accessor gives the same state. Unassigned numeric fields default
 * to 0. familyChoice starts false and changes only through its setter or direct assignment.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

public class RemoveOrApplyRequestBean implements Serializable {

    /**
     * A fixed id keeps serialized instances readable across class edits that serialization treats
     * as compatible.
     */
    private static final long serialVersionUID = 1L;

    //	chat_type 聊天类型
    public String chat_type;

    //	content  String 聊天内容
    public String content;

    //	stamp 消息接收的具体时间，用返回的时间戳表示
    public long stamp;

    //	from_user_id  String 消息发出者
    public String from_user_id;

    //	from_user_name  String 消息发出者名字
    public String from_user_name;

    //	from_user_photo  String 消息发出者的头像
    public String from_user_photo;

    //	family_id String 消息所在的家庭
    public String family_id;

    /**
     * Kept as a String, like chat_type, with no constants defined here for its allowed values.
     */
    public String notice_type;

    //	friend_id是删除的好友id
    public int friend_id;

    //friend_op是操作的结果，accept表示同意删除，reject表示拒绝删除，apply表示发送删除好友的请求
    public String friend_op;

    public String user_id;
    /**
     * An int that stays 0 until set; by the applybind_id comment, messages carrying it also need
     * applybind_id.
     */
    public int agree;
    /**
     * A long, while family_id is a String, so the two group-like ids are not directly comparable.
     */
    public long group_id;
    //applybind_id 消息有agree属性的需要传递该消息
    public String applybind_id;

    //昵称
    public String role_name;

    //手机号
    public String phone;

    public String title;

    public String getApplybind_id() {
        return applybind_id;
    }

    public void setApplybind_id(String applybindId) {
        this.applybind_id = applybindId;
    }

    public String getChat_type() {
        return chat_type;
    }

    public void setChat_type(String chatType) {
        this.chat_type = chatType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String familyId) {
        this.family_id = familyId;
    }

    public String getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(String fromUserId) {
        this.from_user_id = fromUserId;
    }

    public String getFrom_user_name() {
        return from_user_name;
    }

    public void setFrom_user_name(String fromUserName) {
        this.from_user_name = fromUserName;
    }

    public String getFrom_user_photo() {
        return from_user_photo;
    }

    public void setFrom_user_photo(String fromUserPhoto) {
        this.from_user_photo = fromUserPhoto;
    }

    public String getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(String noticeType) {
        this.notice_type = noticeType;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String roleName) {
        this.role_name = roleName;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String userId) {
        this.user_id = userId;
    }

    /**
     * Declared among the accessors rather than with the other fields. It is plain mutable state
     * that defaults to false.
     */
    public boolean familyChoice = false;

    public boolean isFamilyChoice() {
        return familyChoice;
    }

    public void setFamilyChoice(boolean familyChoice) {
        this.familyChoice = familyChoice;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
