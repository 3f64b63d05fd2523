/*
 * Models one notification about a feed comment, built either empty or from a Cursor row whose
 * columns it reads by name through CursorReader. toArray flattens it back into a String[] in a
 * fixed column order. The image list arrives as JSON text in imgs. setPicList parses that text
 * into imgList with Gson, and getImgUrl then picks an address from the first image. After the
 * Cursor constructor, setPicList therefore has to run before getImgUrl can return anything but an
 * empty string. Both constructors pre-create sender, replyer and imgList, so later assignments
 * into their fields do not meet null.
 */
package cn.bradalin.tmred.bean.social;

import android.database.Cursor;

import cn.bradalin.tmred.utils.CursorReader;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FeedCommentItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 留言ID
     **/
    public String notice_id;
    
    /**
     * 评论ID
     **/
    public long comment_id;
    
    /**
     * 动态ID
     **/
    public long feed_id;
    
    /**
     * 通知类型
     **/
    public String notice_type;
    
    /**
     * 留言内容
     **/
    public String content;
    
    /**
     * 圈子ID
     **/
    public String family_id;
    
    /**
     * 创建时间
     **/
    public long stamp;
    
    /**
     * 用户ID（发送通知）
     **/
    public long user_id;
    
    /**
     * Read state is an int from the isread column, not a boolean; toArray writes it back as its
     * decimal text.
     */
    public int isread;
    
    /**
     * Filled from the insertstamp column by the Cursor constructor but not included in toArray.
     */
    public long insertstamp;
    
    public FeedItemBean.User sender;
    public FeedItemBean.ReplyTo replyer;
    
    /**
     * img_url and desc are never read from the Cursor and are not part of toArray; they hold only
     * what their setters put there.
     */
    public String img_url;
    
    public int feed_type;
    
    /**
     * Raw JSON text of the image list as stored in the imgs column; imgList is its parsed form,
     * and the two are not kept in step automatically.
     */
    public String imgs;
    
    public List<FeedItemBean.Imgs> imgList;
    
    public String desc;
    
    public String extra;
    
    /**
     * The column names used below have to match the row's columns; imgList stays empty here until
     * setPicList is called.
     */
    public FeedCommentItemBean(Cursor cursor) {
        // The nested objects are created before reading because the lines below assign their
        // fields directly.
        sender = new FeedItemBean.User();
        replyer = new FeedItemBean.ReplyTo();
        imgList = new ArrayList<FeedItemBean.Imgs>();
        CursorReader data = new CursorReader(cursor);
        this.notice_id = data.getString("notice_id");
        this.comment_id = data.getLong("comment_id");
        this.feed_id = data.getLong("feed_id");
        this.notice_type = data.getString("notice_type");
        this.content = data.getString("content");
        this.family_id = data.getString("family_id");
        this.stamp = data.getLong("stamp");
        this.user_id = data.getLong("user_id");
        // Sender details come from head_url, name, role_name and sender_id, while the user_id
        // column goes to this.user_id, so sender.user_id and user_id can differ.
        sender.head = data.getString("head_url");
        sender.name = data.getString("name");
        sender.role_name = data.getString("role_name");
        this.isread = data.getInt("isread");
        sender.user_id = data.getLong("sender_id");
        this.insertstamp = data.getLong("insertstamp");
        // The reply target's fields come from the reply_id, reply_name and reply_head columns.
        replyer.user_id = data.getLong("reply_id");
        replyer.name = data.getString("reply_name");
        replyer.head = data.getString("reply_head");
        this.extra = data.getString("extra");
        this.imgs = data.getString("imgs");
        this.feed_type = data.getInt("feed_type");
    }
    
    public FeedCommentItemBean() {
        sender = new FeedItemBean.User();
        replyer = new FeedItemBean.ReplyTo();
        imgList = new ArrayList<FeedItemBean.Imgs>();
    }

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    /**
     * getReply_to and getReplyer, and their two setters, read and write the same replyer field.
     */
    public FeedItemBean.ReplyTo getReply_to() {
        return replyer;
    }

    public void setReply_to(FeedItemBean.ReplyTo reply_to) {
        this.replyer = reply_to;
    }

    public String getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(String notice_type) {
        this.notice_type = notice_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FeedItemBean.User getSender() {
        return sender;
    }

    public void setSender(FeedItemBean.User sender) {
        this.sender = sender;
    }

    public FeedItemBean.ReplyTo getReplyer() {
        return replyer;
    }

    public void setReplyer(FeedItemBean.ReplyTo replyer) {
        this.replyer = replyer;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public long getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(long feed_id) {
        this.feed_id = feed_id;
    }

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public List<FeedItemBean.Imgs> getImgList() {
        return imgList;
    }

    public void setImgList(List<FeedItemBean.Imgs> imgList) {
        this.imgList = imgList;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public long getInsertstamp() {
        return insertstamp;
    }

    public void setInsertstamp(long insertstamp) {
        this.insertstamp = insertstamp;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(int feed_type) {
        this.feed_type = feed_type;
    }

    /**
     * Produces 19 values in the order the Cursor constructor reads its columns, leaving out
     * insertstamp. Numbers become decimal text through string concatenation, while String fields
     * such as sender.head pass through unchanged, null included.
     */
    public String[] toArray() {
        String values[] = new String[] { notice_id, "" + comment_id, "" + feed_id,
                notice_type, content, family_id, "" + stamp, "" + user_id,
                sender.head, sender.name, sender.role_name, "" + isread,
                sender.user_id + "", "" + replyer.user_id, replyer.name, replyer.head,
                //下面是与评论相关的数据
                extra, imgs, "" + feed_type
                };
        return values;
    }

    /**
     * Single-element argument array holding notice_id; a null notice_id becomes the text null
     * through the concatenation.
     */
    public String[] toUpdateArray() {
        String args[] = new String[] { notice_id + "" };
        return args;
    }
    
    /**
     * Replaces imgList only on a non-empty parse result; blank text, a null or empty result, or
     * any exception leaves the current list in place.
     */
    public void setPicList() {
        try {
            Gson gson = new Gson();
            if (!Utils.isBlank(this.imgs)) {
                // The TypeToken keeps the generic element type so Gson builds FeedItemBean.Imgs
                // objects rather than generic maps.
                Type type = new TypeToken<List<FeedItemBean.Imgs>>(){}.getType();
                List<FeedItemBean.Imgs> tmpList = gson.fromJson(this.imgs, type);
                if (tmpList != null && tmpList.size() > 0) {
                    this.setImgList(tmpList);
                }
            }
        } catch (Exception e) {
            // Parse failures are only printed; the caller gets no signal, and imgList keeps its
            // earlier contents.
            e.printStackTrace();
        }
    }
    
    /** 取第一张图片的地址，优先 tiny，依次回退到 small、original、large */
    public String getImgUrl() {
        // The result is empty text whenever imgList is null or has no entries.
        String url = "";
        if (imgList != null && imgList.size() > 0) {
            // Only the first image is considered; later entries are ignored.
            FeedItemBean.Photos photos = imgList.get(0).photos;
            String large = "";
            String small = "";
            String original = "";
            String tiny = "";
            // Fallback chain: a blank original takes large, a blank small takes original, a blank
            // tiny takes small. Example: with only large set, original, small and tiny all become
            // large, and that is returned; with tiny set, tiny is returned regardless of the rest.
            if (!Utils.isBlank(photos.large)) {
                large = photos.large;
            }
            if (!Utils.isBlank(photos.original)) {
                original = photos.original;
            } else {
                original = large;
            }
            if (!Utils.isBlank(photos.small)) {
                small = photos.small;
            } else {
                small = original;
            }
            if (!Utils.isBlank(photos.tiny)) {
                tiny = photos.tiny;
            } else {
                tiny = small;
            }
            url = tiny;
        }
        return url;
    }
}
