/*
 * Serializable holder for a binding request. Every field is public and also has a getter and
 * setter pair that reads or writes that same field. The int flags default to 0, and the strings
 * and memberBeans default to null. No method checks or converts values.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 绑定请求信息
 */
public class BindRequestBean implements Serializable {
    /**
     * Fixed at 1 so serialized requests stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 宝贝名字
     */
    public String baby_name;
    /**
     * 宝贝头像
     */
    public String baby_photo;
    /**
     * 家庭id
     */
    public String family_id;
    /**
     * 需要审核
     */
    public int need_apply;
    /**
     * 是否已绑定
     */
    public int binded;
    /**
     * 绑定的用户id
     */
    public String binded_user_id;
    /**
     * 设备版本
     */
    public int product_version;
    /**
     * 是否过期
     */
    public int timo_expired;
    /**
     * 是否冻结
     */
    public int timo_halted;
    /**
     * Null until set, unlike the pre-filled lists in AllUserInfo. The list and its MemberBean
     * elements must be Serializable for the bean to be written out.
     */
    public List<MemberBean> memberBeans;


    /**
     * 是否在线
     */
    public int timo_online;

    /**
     * timo_online is declared after memberBeans but is handled the same way: its getter and setter
     * only read and write the public field.
     */
    public int getTimo_online() {
        return timo_online;
    }

    public void setTimo_online(int timo_online) {
        this.timo_online = timo_online;
    }

    public int getTimo_expired() {
        return timo_expired;
    }

    public void setTimo_expired(int timo_expired) {
        this.timo_expired = timo_expired;
    }

    public int getTimo_halted() {
        return timo_halted;
    }

    public void setTimo_halted(int timo_halted) {
        this.timo_halted = timo_halted;
    }

    public int getBinded() {
        return binded;
    }

    public void setBinded(int binded) {
        this.binded = binded;
    }

    public String getBinded_user_id() {
        return binded_user_id;
    }

    public void setBinded_user_id(String binded_user_id) {
        this.binded_user_id = binded_user_id;
    }

    public int getNeed_apply() {
        return need_apply;
    }

    public void setNeed_apply(int need_apply) {
        this.need_apply = need_apply;
    }

    public String getBaby_name() {
        return baby_name;
    }

    public void setBaby_name(String baby_name) {
        this.baby_name = baby_name;
    }

    public String getBaby_photo() {
        return baby_photo;
    }

    public void setBaby_photo(String baby_photo) {
        this.baby_photo = baby_photo;
    }

    public int getProduct_version() {
        return product_version;
    }

    public void setProduct_version(int product_version) {
        this.product_version = product_version;
    }

    public List<MemberBean> getMemberBeans() {
        return memberBeans;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getMemberBeans.
     */
    public void setMemberBeans(List<MemberBean> memberBeans) {
        this.memberBeans = memberBeans;
    }

    public String getFamily_id() {
        return family_id;
    }

    /**
     * Stores family_id as given, including null.
     */
    public void setFamily_id(String family_id) {

        this.family_id = family_id;
    }
}
