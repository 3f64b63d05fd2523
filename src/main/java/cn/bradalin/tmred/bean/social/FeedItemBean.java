/*
 * One family-circle post and its nested types, shared by server JSON, the local timeline tables
 * and the UI. Gson fills the public fields from the response, then setPicList turns the JSON in
 * content into imgList. For storage, toArray and the nested toArray and toUpdateArray methods
 * flatten a post and its likes, comments and images into string arrays. The Cursor constructors
 * rebuild them, and the post's images come back as comma-joined columns that are split by
 * position. icon100 is shared by User and Likes to pick an avatar size.
 */
package cn.bradalin.tmred.bean.social;

import android.database.Cursor;

import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.utils.CursorReader;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭圈的一条动态。字段名同服务器返回的 JSON；图片和视频以 JSON 文本放在 content 里（与发布时一样），
 * setPicList 把它解析到 imgList。
 */
public class FeedItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public int type;
    public int feed_type;
    public String desc;
    public long create_time;
    public User user;
    public String content;
    /**
     * Filled by setPicList from content or by the Cursor constructor; both constructors leave it
     * non-null.
     */
    public List<Imgs> imgList;
    public List<Likes> likes;
    public ArrayList<Comments> comments;
    public int like_count;
    public boolean liked;
    public String share_content;
    public String share_url;

    /** 以下只在本地使用 */
    /** 家庭圈顶部“新照片”提示行里的手机照片 */
    public List<GalleryItem> items;
    /**
     * Of these local fields, only send_status and upload_num go into toArray; the table stores
     * send_status under the column send_succ.
     */
    public boolean isLocal;
    public int send_status;
    public int upload_num;
    public int view_type;
    public int startPosition;
    public int endPosition;

    /**
     * Starts with an empty User and empty lists, so callers can add items or set user fields
     * without null checks.
     */
    public FeedItemBean() {
        user = new User();
        imgList = new ArrayList<Imgs>();
        likes = new ArrayList<Likes>();
        comments = new ArrayList<Comments>();
    }

    /**
     * 读 FeedDatabase.getFeeds 的一行：图片各列是逗号连起来的值，按 pic_id 的顺序拆回 imgList。
     */
    public FeedItemBean(Cursor cursor) {
        // this() must run first, because the user fields below are written into the User it
        // creates.
        this();
        CursorReader data = new CursorReader(cursor);
        this.id = data.getLong("feed_id");
        this.type = data.getInt("type");
        this.feed_type = data.getInt("feed_type");
        this.desc = data.getString("desc");
        this.create_time = data.getLong("create_time");
        user.user_id = data.getLong("user_id");
        user.name = data.getString("name");
        user.role_name = data.getString("role_name");
        user.head = data.getString("head");
        this.send_status = data.getInt("send_succ");
        this.upload_num = data.getInt("upload_num");
        // Each image column holds one comma-joined value per image, in the same position order as
        // pic_id.
        String[] ids = split(data.getString("pic_id"));
        String[] tiny = split(data.getString("tiny_icon"));
        String[] small = split(data.getString("small_icon"));
        String[] large = split(data.getString("big_icon"));
        String[] original = split(data.getString("original_icon"));
        String[] width = split(data.getString("width"));
        String[] height = split(data.getString("height"));
        String[] path = split(data.getString("pic_path"));
        String[] sendStatus = split(data.getString("img_send_succ"));
        String[] uploadNum = split(data.getString("img_upload_num"));
        String[] stamp = split(data.getString("stamp"));
        String[] videoUrl = split(data.getString("video_url"));
        String[] videoLocal = split(data.getString("video_local"));
        String[] videoLength = split(data.getString("video_length"));
        // pic_id alone sets the image count. For pic_id "5,6" and width "640", image 5 gets width
        // 640 and image 6, past the end of width, gets 0. Strings past the end become null.
        for (int i = 0; i < ids.length; i++) {
            Imgs img = new Imgs();
            // img_id is an int, so the parsed long is narrowed here, as are width, height,
            // send_status and upload_num.
            img.img_id = (int) toNumber(ids, i);
            img.feed_id = id;
            img.photos.tiny = item(tiny, i);
            img.photos.small = item(small, i);
            img.photos.large = item(large, i);
            img.photos.original = item(original, i);
            img.width = (int) toNumber(width, i);
            img.height = (int) toNumber(height, i);
            img.localPath = item(path, i);
            img.send_status = (int) toNumber(sendStatus, i);
            img.upload_num = (int) toNumber(uploadNum, i);
            img.stamp = toNumber(stamp, i);
            img.video_url = item(videoUrl, i);
            img.video_local = item(videoLocal, i);
            img.video_length = toNumber(videoLength, i);
            imgList.add(img);
        }
    }

    /**
     * Blank input gives an empty array, so a feed with no pic_id gets no images. String.split
     * drops trailing empty entries: "a,," gives ["a"], and any later index then reads as absent.
     */
    private static String[] split(String joined) {
        return Utils.isBlank(joined) ? new String[0] : joined.split(",");
    }

    /**
     * An out-of-range index gives null instead of throwing, which lets a column be shorter than
     * pic_id.
     */
    private static String item(String[] values, int index) {
        return index < values.length ? values[index] : null;
    }

    /**
     * Parses through double, so "12.0" and "12" both give 12. Blank, absent or non-numeric text
     * such as "x" gives 0 instead of failing the whole row.
     */
    private static long toNumber(String[] values, int index) {
        String value = item(values, index);
        if (Utils.isBlank(value)) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public int getFeed_type() {
        return feed_type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public User getUser() {
        return user;
    }

    public List<Imgs> getImgList() {
        return imgList;
    }

    public ArrayList<Comments> getComments() {
        return comments;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * 把 content 里的图片列表解析到 imgList；content 为空或解析失败时保留原列表。
     */
    public void setPicList() {
        // Must run after id is set, since every parsed image copies id into its feed_id. An empty
        // parsed list also keeps the old imgList.
        try {
            if (!Utils.isBlank(this.content)) {
                // The TypeToken keeps the element type, so Gson builds Imgs objects rather than
                // untyped maps.
                Type type = new TypeToken<List<Imgs>>(){}.getType();
                List<Imgs> tmpList = new Gson().fromJson(this.content, type);
                if (tmpList != null && tmpList.size() > 0) {
                    for (Imgs img : tmpList) {
                        img.feed_id = id;
                    }
                    this.imgList = tmpList;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * timeline_feed 一行的 11 个值，顺序同表的列。
     */
    public String[] toArray() {
        // Holds only post-level columns; images, likes and comments are stored through their own
        // arrays. Numbers become decimal text, null strings stay null, and user must be non-null
        // here.
        return new String[] { "" + id, "" + type, "" + feed_type, desc, "" + create_time,
                "" + user.user_id, user.name, user.role_name, user.head, "" + send_status, "" + upload_num };
    }

    /**
     * 头像 JSON（如 {"100x100":url,"200x200":url}）里 100x100 的地址，没有时用 200x200；
     * 不是 JSON 时就是地址本身。
     */
    static String icon100(String head) {
        // Leading spaces are ignored for the "{" test, and blank input, null included, is returned
        // as it is.
        if (Utils.isBlank(head) || !head.trim().startsWith("{")) {
            return head;
        }
        try {
            JSONObject json = new JSONObject(head);
            // If both keys exist, 100x100 wins, and if there is only 200x200, that value is
            // returned. With neither key, or with text that starts with "{" but is not valid JSON,
            // the result is null.
            return json.has("100x100") ? json.getString("100x100") : json.optString("200x200", null);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Author of a post or comment; head may hold a JSON map of sizes, which get100Icon resolves.
     */
    public static class User implements Serializable {
        private static final long serialVersionUID = 1L;
        public long user_id;
        public String name;
        public String role_name;
        public String head;

        public String get100Icon() {
            return icon100(head);
        }
    }

    /**
     * Same shape as User but without get100Icon; in comment rows its values go into the reply_*
     * columns.
     */
    public static class ReplyTo implements Serializable {
        private static final long serialVersionUID = 1L;
        public long user_id;
        public String name;
        public String role_name;
        public String head;
    }

    public static class Photos implements Serializable {
        private static final long serialVersionUID = 1L;
        public String tiny;
        public String small;
        public String large;
        public String original;
    }

    public static class Tags implements Serializable {
        private static final long serialVersionUID = 1L;
        public int type;
        public String content;
        public double x;
        public double y;
        public int direction;
        public String info;
    }

    /**
     * 任务图片的附加设置：点开的网页地址，top 为 1 时这条动态置顶。
     */
    public static class Config implements Serializable {
        private static final long serialVersionUID = 1L;
        public String url;
        public int top;
    }

    /**
     * One picture or video of a post. photos is created eagerly, so the Cursor constructor can
     * fill its four sizes directly.
     */
    public static class Imgs implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 任务图片的编号（1 至 4） */
        public int id;
        /**
         * Used with feed_id to find the stored image; it is separate from the task-picture id.
         */
        public int img_id;
        public long feed_id;
        public Photos photos = new Photos();
        public int width;
        public int height;
        public long stamp;
        public String video_url;
        @SerializedName("length")
        public long video_length;
        /**
         * toUpdateArray carries localPath, send_status and upload_num, but not video_local, stamp
         * or the other video fields.
         */
        public String video_local;
        public String localPath;
        public int send_status;
        public int upload_num;
        public List<Tags> tags;
        public Config config;

        /**
         * FeedDatabase.updateImg 的 11 个参数：9 个新值，再是 feed_id 和 id。
         */
        public String[] toUpdateArray() {
            // The last slot is img_id, not the id field, so the pair feed_id and img_id selects
            // the row to update.
            return new String[] { photos.tiny, photos.small, photos.large, photos.original,
                    "" + width, "" + height, localPath, "" + send_status, "" + upload_num,
                    "" + feed_id, "" + img_id };
        }
    }

    /**
     * A like on a post, rebuilt from table rows by the Cursor constructor and written back by
     * toArray.
     */
    public static class Likes implements Serializable {
        private static final long serialVersionUID = 1L;
        public long like_id;
        public long feed_id;
        public long user_id;
        public String head;
        public boolean isLocal;
        public int send_status;
        public int upload_num;

        public Likes() {
        }

        /**
         * The avatar comes from the user_head column and send_status from send_succ; isLocal is
         * not stored and stays false.
         */
        public Likes(Cursor cursor) {
            CursorReader data = new CursorReader(cursor);
            like_id = data.getLong("like_id");
            feed_id = data.getLong("feed_id");
            user_id = data.getLong("user_id");
            head = data.getString("user_head");
            send_status = data.getInt("send_succ");
            upload_num = data.getInt("upload_num");
        }

        public String get100Icon() {
            return icon100(head);
        }

        /** timeline_like_list 一行的 6 个值 */
        public String[] toArray() {
            // head is stored raw, either a JSON size map or a plain address, and is resolved only
            // when read through get100Icon.
            return new String[] { "" + like_id, "" + feed_id, "" + user_id, head, "" + send_status, "" + upload_num };
        }
    }

    public static class Comments implements Serializable {
        private static final long serialVersionUID = 1L;
        public long id;
        @SerializedName("feed_id")
        public long feedId;
        public long create_time;
        public User user;
        public ReplyTo reply_to;
        public String comment;
        public boolean isLocal;
        public int send_status;
        public int upload_num;

        /**
         * user and reply_to start as empty objects, so the Cursor constructor can fill them
         * directly.
         */
        public Comments() {
            user = new User();
            reply_to = new ReplyTo();
        }

        /**
         * 读 timeline_comment_table 或 timeline_comment_del 的一行，后者没有的列保持默认值。
         */
        public Comments(Cursor cursor) {
            this();
            CursorReader data = new CursorReader(cursor);
            id = data.getLong("comment_id");
            feedId = data.getLong("feed_id");
            user.user_id = data.getLong("user_id");
            send_status = data.getInt("send_succ");
            upload_num = data.getInt("upload_num");
            // The comment column tells the two tables apart. A row without it fills only the ids,
            // the author id and the send state, leaving the text, names and create_time at null or
            // 0.
            if (cursor.getColumnIndex("comment") != -1) {
                create_time = data.getLong("create_time");
                user.name = data.getString("user_name");
                user.role_name = data.getString("user_role_name");
                user.head = data.getString("user_head");
                comment = data.getString("comment");
                reply_to.user_id = data.getLong("reply_id");
                reply_to.name = data.getString("reply_name");
                reply_to.role_name = data.getString("reply_role_name");
                reply_to.head = data.getString("reply_head");
            }
        }

        /** timeline_comment_table 一行的 14 个值 */
        public String[] toArray() {
            // A null reply_to becomes an empty ReplyTo, so its four slots hold 0 and nulls instead
            // of throwing; user, however, must be non-null.
            ReplyTo reply = reply_to != null ? reply_to : new ReplyTo();
            return new String[] { "" + id, "" + feedId, "" + create_time, "" + user.user_id, user.name,
                    user.role_name, user.head, "" + reply.user_id, reply.name, reply.role_name, reply.head,
                    comment, "" + send_status, "" + upload_num };
        }
    }
}
