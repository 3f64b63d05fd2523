/*
 * Holds one chat message, with fields for voice length, image, emotion and video data alongside
 * sender, time and read state. The Cursor constructor reads a database row by position across 37
 * columns, and toArray turns a bean back into strings in that same order, so the two must change
 * together. text, tag, removeUserid, offline, uploadResult, poisition, image_progress and the
 * display flags are not part of that round trip. getChattypeForServer and changeType convert
 * between the local chattype codes and the server's codes. Several getters replace a null string
 * with a default and store it.
 */
package cn.bradalin.tmred.bean;

import android.database.Cursor;

import java.io.Serializable;

public class ChatMsgBean implements Serializable {
    /**
     * Fixed at 1 so serialized messages keep matching this class while the fields stay compatible;
     * getSerialversionuid returns the same value.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 主键
     */
    private String id;
    /**
     * userid
     */
    private String userid;
    /**
     * 语音长度
     */
    private int length;
    /**
     * 聊天类型
     */
    private int chattype;
    /**
     * 插入时间戳
     */
    private long insertstamp;
    /**
     * 服务时间戳
     */
    private long servicestamp;
    /**
     * 登陆用户id
     */
    private String loginuserid;
    /**
     * 聊天发送标志
     */
    private int chatsendflag;
    /**
     * url地址
     */
    private String url;
    /**
     * 用户头像
     */
    private String icon;
    /**
     * 用户名称
     */
    private String name;
    /**
     * 聊天信息
     */
    private String content = "";
    /**
     * 日期
     */
    private String date;
    /**
     * 时间
     */
    private String time;
    /**
     * Set only by the four-argument constructor or by setText. Neither the Cursor constructor nor
     * toArray touches it, so messages loaded from the database have a null text.
     */
    private String text;
    /**
     * Defaults to true. The Cursor constructor overwrites it from column 17, where 1 gives true
     * and any other value gives false. getMsgType and setMsgType read and write this same field.
     */
    private boolean isComMeg = true;
    /**
     * 是否已读标识
     */
    private boolean readflag = false;
    /**
     * 收藏标识
     */
    private int collectionflag = 0;
    /**
     * 家庭id
     */
    private String familyid;
    /**
     * removeUserid and tag are neither Cursor columns nor toArray entries, so they are lost when a
     * message is stored and reloaded.
     */
    private String removeUserid;
    private String tag;
    /**
     * 扩展字段
     */
    private String ext;
    /**
     * 是否离线接受
     */
    private int offline;
    /**
     * 上传结果
     */
    private String uploadResult;
    /**
     * isShowTime, isPlaying and isCheck are in-memory display state; none of them is read from or
     * written to the database columns.
     */
    private boolean isShowTime;
    private boolean isPlaying = false;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    private boolean isCheck = false;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    //是否显示时间
    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getCollectionflag() {
        return collectionflag;
    }

    public void setCollectionflag(int collectionflag) {
        this.collectionflag = collectionflag;
    }

    /**
     * These string codes are separate from the int chattype; the Cursor constructor fills them
     * from columns 13 to 15.
     */
    private String chat_type;// 离线消息类型
    private String notice_type;// 离线消息提示

    private String content_type;

    public String getChat_type() {
        return chat_type;
    }

    public void setChat_type(String chat_type) {
        this.chat_type = chat_type;
    }

    public String getIcon() {
        return icon;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(String notice_type) {
        this.notice_type = notice_type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private String toId;

    // 消息样式
    private int chatStyle;
    // 图片消息
    private String image_id;
    private String small_url;
    private String large_url;
    private long width;
    private long height;
    private long image_size;

    // 表情消息
    private String emotion_id;
    private String emotion_tag;
    private String emotion_url;

    // 视频消息
    private String videoId;
    private String videoUrl;
    private String videoCoverUrl;
    private long videoSize;
    private long videoLength;
    /**
     * poisition and image_progress are not database columns. image_progress is kept as a string
     * and reads back as "0" while unset.
     */
    private int poisition;
    private String image_progress;

    /**
     * Reads the cursor's current row by position, from column 0 to column 36. The query must
     * select the columns in exactly this order, and the cursor must already sit on a valid row.
     * Column 19 may set content to null, replacing the "" default. videoSize and videoLength are
     * read with getInt and widened to long, while width, height and image_size use getLong.
     */
    public ChatMsgBean(Cursor cursor) {
        this.setId(cursor.getString(0));
        this.setUserid(cursor.getString(1));
        this.setLength(cursor.getInt(2));
        this.setChattype(cursor.getInt(3));
        this.setInsertstamp(cursor.getLong(4));
        this.setServicestamp(cursor.getLong(5));
        this.setLoginuserid(cursor.getString(6));
        this.setChatsendflag(cursor.getInt(7));
        this.setUrl(cursor.getString(8));
        this.setIcon(cursor.getString(9));
        this.setName(cursor.getString(10));
        this.setDate(cursor.getString(11));
        this.setTime(cursor.getString(12));
        this.setChat_type(cursor.getString(13));
        this.setContent_type(cursor.getString(14));
        this.setNotice_type(cursor.getString(15));
        this.setReadflag(cursor.getInt(16) == 1 ? true : false);
        this.setComMeg(cursor.getInt(17) == 1 ? true : false);
        this.setFamilyid(cursor.getString(18));
        this.setContent(cursor.getString(19));
        this.setExt(cursor.getString(20));
        this.setImage_id(cursor.getString(21));
        this.setSmall_url(cursor.getString(22));
        this.setLarge_url(cursor.getString(23));
        this.setWidth(cursor.getLong(24));
        this.setHeight(cursor.getLong(25));
        this.setImage_size(cursor.getLong(26));
        this.setEmotion_id(cursor.getString(27));
        this.setEmotion_tag(cursor.getString(28));
        this.setEmotion_url(cursor.getString(29));
        this.setToId(cursor.getString(30));
        this.setChatStyle(cursor.getInt(31));
        this.setVideoId(cursor.getString(32));
        this.setVideoUrl(cursor.getString(33));
        this.setVideoCoverUrl(cursor.getString(34));
        this.setVideoSize(cursor.getInt(35));
        this.setVideoLength(cursor.getInt(36));
    }

    /**
     * Leaves every field at its default: content is "", isComMeg true, readflag false,
     * collectionflag 0, and the rest null, 0 or false.
     */
    public ChatMsgBean() {
    }


    /**
     * Sets only name, date, text and isComMeg. Every other field keeps its default, including
     * chattype 0, which getChattypeForServer maps to 1.
     */
    public ChatMsgBean(String name, String date, String text, boolean isComMsg) {
        this.name = name;
        this.date = date;
        this.text = text;
        this.isComMeg = isComMsg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getChattype() {
        return chattype;
    }

    /**
     * Maps the local chattype to the server code. 0 and 1 both give 1, 11 gives 2, 111 gives 3,
     * 1111 gives 4 and 11111 gives 5. Any other value, including 111111, which changeType returns
     * for server code 6, falls through to 0. For example, a message with chattype 11 is sent as 2,
     * and changeType(2) turns that back into 11.
     */
    public int getChattypeForServer() {
        int result = 0;
        switch (chattype) {
            case 0:
            case 1:
                result = 1;
                break;
            case 11:
                result = 2;
                break;
            case 111:
                result = 3;
                break;
            case 1111:
                result = 4;
                break;
            case 11111:
                result = 5;
                break;
        }
        return result;
    }

    public void setChattype(int chattype) {
        this.chattype = chattype;
    }

    public long getInsertstamp() {
        return insertstamp;
    }

    public void setInsertstamp(long insertstamp) {
        this.insertstamp = insertstamp;
    }

    public long getServicestamp() {
        return servicestamp;
    }

    public void setServicestamp(long servicestamp) {
        this.servicestamp = servicestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLoginuserid() {
        return loginuserid;
    }

    public void setLoginuserid(String loginuserid) {
        this.loginuserid = loginuserid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getChatsendflag() {
        return chatsendflag;
    }

    public void setChatsendflag(int chatsendflag) {
        this.chatsendflag = chatsendflag;
    }

    public boolean isComMeg() {
        return isComMeg;
    }

    public void setComMeg(boolean isComMeg) {
        this.isComMeg = isComMeg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    /**
     * Same field as isComMeg() and setComMeg; the two pairs are interchangeable.
     */
    public boolean getMsgType() {
        return isComMeg;
    }

    public void setMsgType(boolean isComMeg) {
        this.isComMeg = isComMeg;
    }

    public boolean isReadflag() {
        return readflag;
    }

    public void setReadflag(boolean readflag) {
        this.readflag = readflag;
    }

    public String getFamilyid() {
        return familyid;
    }

    public void setFamilyid(String familyid) {
        this.familyid = familyid;
    }

    public String getRemoveUserid() {
        return removeUserid;
    }

    public void setRemoveUserid(String removeUserid) {
        this.removeUserid = removeUserid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExt() {
        // Replaces a null ext with "" and stores it, so after the first call the field is never
        // null. toArray reads the field directly, so it emits null for an ext that was never read
        // through this getter.
        if (ext == null) {
            ext = "";
        }
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public String getToId() {
        // Same null-to-"" defaulting as getExt; the Cursor constructor can load null here from
        // column 30.
        if (toId == null) {
            toId = "";
        }
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public int getChatStyle() {
        return chatStyle;
    }

    public void setChatStyle(int chatStyle) {
        this.chatStyle = chatStyle;
    }

    public String getImage_id() {
        // Defaults null to "" and stores it, like getExt. small_url, large_url, emotion_id and
        // emotion_tag follow the same pattern.
        if (image_id == null) {
            image_id = "";
        }
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getSmall_url() {
        if (small_url == null) {
            small_url = "";
        }
        return small_url;
    }

    public void setSmall_url(String small_url) {
        this.small_url = small_url;
    }

    public String getLarge_url() {
        if (large_url == null) {
            large_url = "";
        }
        return large_url;
    }

    public void setLarge_url(String large_url) {
        this.large_url = large_url;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public String getEmotion_id() {
        if (emotion_id == null) {
            emotion_id = "";
        }
        return emotion_id;
    }

    public void setEmotion_id(String emotion_id) {
        this.emotion_id = emotion_id;
    }

    public long getImage_size() {
        return image_size;
    }

    public String getImage_progress() {
        // Unlike the other defaulted strings, null becomes "0" here rather than "".
        if (image_progress == null) {
            image_progress = "0";
        }
        return image_progress;
    }

    public void setImage_progress(String image_progress) {
        this.image_progress = image_progress;
    }

    public void setImage_size(long image_size) {
        this.image_size = image_size;
    }

    public String getEmotion_tag() {
        if (emotion_tag == null) {
            emotion_tag = "";
        }
        return emotion_tag;
    }

    public void setEmotion_tag(String emotion_tag) {
        this.emotion_tag = emotion_tag;
    }

    public String getEmotion_url() {
        // Returns null when unset; emotion_url gets no defaulting, unlike emotion_id and
        // emotion_tag.
        return emotion_url;
    }

    public void setEmotion_url(String emotion_url) {
        this.emotion_url = emotion_url;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public void setPoisition(int po) {
        this.poisition = po;
    }

    public int getPoisition() {
        return poisition;
    }

    //上传结果
    public String getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(String uploadResult) {
        this.uploadResult = uploadResult;
    }

    // 服务端聊天类型转为本地chattype
    public static int changeType(int opt) {
        int result = -1;
        // Works in the opposite direction to getChattypeForServer. Server code 1 gives 1, 2 gives
        // 11, 3 gives 111, 4 gives 1111, 5 gives 11111 and 6 gives 111111. Any other code,
        // including 0, leaves the default of -1, so an unknown code can be told apart from a valid
        // one.
        switch (opt) {
            case 1:
                result = 1;
                break;
            case 2:
                result = 11;
                break;
            case 3:
                result = 111;
                break;
            case 4:
                result = 1111;
                break;
            case 5:
                result = 11111;
                break;
            case 6:
                result = 111111;
                break;
        }
        return result;
    }

    /**
     * Same 37-column order as the Cursor constructor, minus image_progress, poisition and the
     * other fields not stored there. readflag and isComMeg are written as "1" or "0", as the
     * constructor expects. String fields are emitted raw and may be
     * null.
     */
    public String[] toArray() {
        // Adding or moving a field here needs the same change in the Cursor constructor. Numbers
        // become decimal text through string concatenation, so chattype 1111 becomes "1111".
        // videoSize and videoLength go out as full long text, although the constructor reads them
        // back with getInt.
        return new String[]{
                id,
                userid,
                length + "",
                chattype + "",
                insertstamp + "",
                servicestamp + "",
                loginuserid,
                chatsendflag + "",
                url,
                icon,
                name,
                date,
                time,
                chat_type,
                content_type,
                notice_type,
                readflag ? "1" : "0",
                isComMeg ? "1" : "0",
                familyid,
                content,
                ext,
                image_id,
                small_url,
                large_url,
                width + "",
                height + "",
                image_size + "",
                emotion_id,
                emotion_tag,
                emotion_url,
                toId,
                chatStyle + "",
                videoId,
                videoUrl,
                videoCoverUrl,
                videoSize + "",
                videoLength + ""};
    }
}
