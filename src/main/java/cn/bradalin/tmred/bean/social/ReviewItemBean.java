/*
 * Serializable record of one comment: id, author as FeedItemBean.User, reply target as
 * FeedItemBean.ReplyTo, comment text and creation time, with public fields and accessors.
 */
package cn.bradalin.tmred.bean.social;

import java.io.Serializable;

public class ReviewItemBean implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public String id;
    public FeedItemBean.User user;
    public FeedItemBean.ReplyTo reply_to;
    public String comment;
    
    /**
     * Creation time is a long that stays 0 until set.
     */
    public long create_time;
    
    
    /**
     * Both nested objects exist from construction, so their fields can be assigned without a null
     * check; setUser or setReply_to can still replace them with null.
     */
    public ReviewItemBean() {
        user = new FeedItemBean.User();
        reply_to = new FeedItemBean.ReplyTo();
    }

    
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public FeedItemBean.User getUser() {
        return user;
    }
    public void setUser(FeedItemBean.User user) {
        this.user = user;
    }
    public FeedItemBean.ReplyTo getReply_to() {
        return reply_to;
    }
    public void setReply_to(FeedItemBean.ReplyTo reply_to) {
        this.reply_to = reply_to;
    }
    public String getComment() {
        return comment;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
    public long getCreate_time() {
        return create_time;
    }
    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
