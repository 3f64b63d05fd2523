/*
 * Plain serializable record of one user in a follow list: avatar address, follow state code and
 * user id, as public fields with matching getters and setters.
 */
package cn.bradalin.tmred.bean.social;

import java.io.Serializable;

public class FollowItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 头像
     **/
    public String head_url;

    /**
     * followed 是否关注了  0：未关注  1：一方关注  2：双方关注
     **/
    public int followed;

    /**
     * 用户id
     **/
    public String user_id;

    /**
     * user_id is held as a String here, unlike the long user ids of the feed beans.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

}
