/*
 * Holds the result of a news-list request. List-level fields are a timestamp, ad insertion data, a
 * list id and an item count, next to a list of NewsListInfo entries. Each entry carries its title,
 * source, counters, images, subscription info and video fields. ImageInfo, SubsInfo and KeyWordTag
 * objects hang off each entry. The class is a getter/setter holder. Its only logic is
 * NewsListInfo.publishTime, which right-pads the stored publish time to 11 digits, writes the
 * padded value back into the entry and passes it to TimeUtils.formatRelativeTime for display.
 */
package cn.bradalin.tmred.bean.news;

import cn.bradalin.tmred.utils.TimeUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 获取新闻列表网络接口数据包装类关联网络接口既定类型 {@link #TYPE_VIDEO} {@link #TYPE_TUJI}等
 * 
 */
public class NewsListDataBean {

    /******************************* 默认头条 *************************************/
    // 新闻列表 type 类型：
    public static final String TYPE_NORMAL = "";
    // 新闻列表 type 类型：top 头条题图tab
    public static final String TYPE_NORMAL_TOP = "top";
    // 新闻列表 type 类型：hot 头条热点tab
    public static final String TYPE_NORMAL_HOT = "hot";
    /******************************* 默认头条 *************************************/

    /** 图集type类型 */
    public static final String TYPE_TUJI = "tuji";

    /** 视频type类型 */
    public static final String TYPE_VIDEO = "video";

    /** 网络接口返回数据修正后的时间戳 */
    private long timestamp;

    /** 广告插入位置的列表数据 */
    private String list_trans;

    /** 广告插入位置索引 */
    private int list_index;

    /** 该列表的id */
    private String list_id;

    /**
     * Returns the value exactly as stored; nothing in this class adjusts it, and it has no link to
     * the publish_time of the entries.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getList_trans() {
        return list_trans;
    }

    public void setList_trans(String list_trans) {
        this.list_trans = list_trans;
    }

    /**
     * Reads 0 when never set, which cannot be told apart from an explicit first-position index.
     */
    public int getList_index() {
        return list_index;
    }

    public void setList_index(int list_index) {
        this.list_index = list_index;
    }

    /** 该列表新闻条目的数量 */
    private int infos_count;

    /** 新闻条目列表详细信息 */
    private List<NewsListInfo> url_infos;

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    /**
     * Kept as its own field rather than derived from url_infos, so it can disagree with the size
     * of that list.
     */
    public int getInfos_count() {
        return infos_count;
    }

    public void setInfos_count(int infos_count) {
        this.infos_count = infos_count;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this bean;
     * it is null unless it has been set.
     */
    public List<NewsListInfo> getUrl_infos() {
        return url_infos;
    }

    public void setUrl_infos(List<NewsListInfo> url_infos) {
        this.url_infos = url_infos;
    }

    /** 新闻条目列表详细信息 */
    public static final class NewsListInfo implements Serializable {

        /**
         * Boolean and numeric fields of an entry keep their Java defaults (false, 0) until set, so
         * a missing flag reads the same as an explicit false.
         */
        private boolean ban;

        private String bucket;

        
        /** 评论数 **/
        private int comment_cnt;

        /** 能否评论 **/
        private boolean commentable;

        private String doc_id;

        private int doc_index;

        private String doc_trans;

        private boolean doc_transback;

        private long gid;

        /**
         * Each element is an instance of the inner ImageInfo class; the list is null unless it has
         * been set.
         */
        private List<ImageInfo> images;

        private boolean is_recom;

        /** 新闻条目非json_url(source_url)时间显示 */
        private long publish_time;

        private float q_score;

        private List<String> reason;

        private String recom_info;

        private String source;

        private String source_icon;

        private String source_url;

        private String sourceid;

        private String style;

        /**
         * Null unless set, in which case reading is_subs or the keyword fields through it throws a
         * NullPointerException.
         */
        private SubsInfo subs_info;

        /** 点赞数 **/
        private int support_cnt;

        /** 新闻条目文字标签 */
        private List<String> tag_list;

        /** 新闻条目标题 */
        private String title;

        private List<String> topic;

        private String type;

        private String url;

        private boolean is_support;

        /**
         * Both video dimensions stay 0 for entries that never receive them, so any ratio computed
         * from them has to handle a zero height or width.
         */
        private int video_height;

        private int video_width;

        private String surl;

        /**
         * Duration is stored as text while video_size is a long; nothing here converts between
         * them or checks the text's format.
         */
        private String video_time;
        /**
         * 含有视频Ts链接，在web时作为参数，获取视频的binfiles与medialist地址
         * 
         */
        private String seed_id;
        private String video_url;
        private long video_size;
        private int visit;

        public boolean isBan() {
            return ban;
        }

        public void setBan(boolean ban) {
            this.ban = ban;
        }

        public String getBucket() {
            return bucket;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public int getComment_cnt() {
            return comment_cnt;
        }

        public void setComment_cnt(int comment_cnt) {
            this.comment_cnt = comment_cnt;
        }

        public boolean isCommentable() {
            return commentable;
        }

        public void setCommentable(boolean commentable) {
            this.commentable = commentable;
        }

        public String getDoc_id() {
            return doc_id;
        }

        public void setDoc_id(String doc_id) {
            this.doc_id = doc_id;
        }

        public int getDoc_index() {
            return doc_index;
        }

        public void setDoc_index(int doc_index) {
            this.doc_index = doc_index;
        }

        public String getDoc_trans() {
            return doc_trans;
        }

        public void setDoc_trans(String doc_trans) {
            this.doc_trans = doc_trans;
        }

        public boolean isDoc_transback() {
            return doc_transback;
        }

        public void setDoc_transback(boolean doc_transback) {
            this.doc_transback = doc_transback;
        }

        public List<ImageInfo> getImages() {
            return images;
        }

        public void setImages(List<ImageInfo> images) {
            this.images = images;
        }

        /**
         * Boolean getters add the is prefix to the field name as it stands, giving isIs_recom and
         * isIs_support.
         */
        public boolean isIs_recom() {
            return is_recom;
        }

        public void setIs_recom(boolean is_recom) {
            this.is_recom = is_recom;
        }

        /**
         * Returns the raw stored value until publishTime() has run; after that call it returns the
         * right-padded value, because publishTime writes back into this field.
         */
        public long getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(long publish_time) {
            this.publish_time = publish_time;
        }

        public float getQ_score() {
            return q_score;
        }

        public void setQ_score(float q_score) {
            this.q_score = q_score;
        }

        public List<String> getReason() {
            return reason;
        }

        public void setReson(List<String> reason) {
            this.reason = reason;
        }

        public String getRecom_info() {
            return recom_info;
        }

        public void setRecom_info(String recom_info) {
            this.recom_info = recom_info;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSource_icon() {
            return source_icon;
        }

        public void setSource_icon(String source_icon) {
            this.source_icon = source_icon;
        }

        public String getSource_url() {
            return source_url;
        }

        public void setSource_url(String source_url) {
            this.source_url = source_url;
        }

        public String getSourceid() {
            return sourceid;
        }

        public void setSourceid(String sourceid) {
            this.sourceid = sourceid;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public SubsInfo getSubs_info() {
            return subs_info;
        }

        public void setSubs_info(SubsInfo subs_info) {
            this.subs_info = subs_info;
        }

        public int getSupport_cnt() {
            return support_cnt;
        }

        public void setSupport_cnt(int support_cnt) {
            this.support_cnt = support_cnt;
        }

        public List<String> getTag_list() {
            return tag_list;
        }

        public void setTag_list(List<String> tag_list) {
            this.tag_list = tag_list;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getTopic() {
            return topic;
        }

        public void setTopic(List<String> topic) {
            this.topic = topic;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isIs_support() {
            return is_support;
        }

        public void setIs_support(boolean is_support) {
            this.is_support = is_support;
        }

        public int getVideo_height() {
            return video_height;
        }

        public void setVideo_height(int video_height) {
            this.video_height = video_height;
        }

        public int getVideo_width() {
            return video_width;
        }

        public void setVideo_width(int videdo_width) {
            this.video_width = videdo_width;
        }

        public long getGid() {
            return gid;
        }

        public void setGid(long gid) {
            this.gid = gid;
        }

        private long kankan_push_id;

        public long getKankan_push_id() {
            return kankan_push_id;
        }

        public void setKankan_push_id(long kankan_push_id) {
            this.kankan_push_id = kankan_push_id;
        }

        public String getSurl() {
            return surl;
        }

        public void setSurl(String surl) {
            this.surl = surl;
        }

        public String getSeed_id() {
            return seed_id;
        }

        public void setSeed_id(String seed_id) {
            this.seed_id = seed_id;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public long getVideo_size() {
            return video_size;
        }

        public void setVideo_size(long video_size) {
            this.video_size = video_size;
        }

        public int getVisit() {
            return visit;
        }

        public void setVisit(int visit) {
            this.visit = visit;
        }

        public String getVideo_time() {
            return video_time;
        }

        public void setVideo_time(String video_time) {
            this.video_time = video_time;
        }

        /** 将发布时间右补零到11位后格式化 */
        public String publishTime() {
            // Digits are counted on the decimal text, so for a negative value the minus sign
            // counts toward the 11 characters.
            String timeText = String.valueOf(publish_time);
            int length = timeText.length();
            // Worked example: 1234567890 has 10 digits, padding is 1, and the text becomes
            // 12345678900; a 13-digit value gives padding -2 and is left as it is.
            int padding = 11 - length;

            // Only values shorter than 11 characters are changed; longer ones pass through without
            // truncation.
            if (padding > 0) {
                StringBuilder ret = new StringBuilder(timeText);
                for (int i = 0; i < padding; i++)
                    ret.append("0");
                timeText = ret.toString();
            }
            // Writes the padded value back, so calling publishTime() changes the entry; a second
            // call finds 11 digits and pads nothing further.
            publish_time = Long.valueOf(timeText);

            // The text is parsed again rather than reusing publish_time, which yields the same
            // number, and the formatter's result is returned unchanged.
            String paddingTime = TimeUtils.formatRelativeTime(Long.valueOf(timeText));
            return paddingTime;
        }

        /**
         * Explicit no-argument constructor; every field starts at its Java default.
         */
        public NewsListInfo() {
        }

    }

    /** 图片信息列表 */
    public final class ImageInfo implements Serializable {
        /**
         * ImageInfo, like SubsInfo and KeyWordTag, is declared without static, so each instance
         * belongs to an enclosing NewsListDataBean instance and cannot be created with a bare new
         * ImageInfo() outside one.
         */
        private int height;

        private String mime_type;

        private long size;

        private String type;

        private String url;

        private int width;

        /** 视频才有的字段 ****/

        private String name;

        /**
         * s_url and src_url are separate fields with their own accessors; neither is derived from
         * url.
         */
        private String s_url;

        private String src_url;
        
        /**
         * Nothing in code ties content to name; any pairing between the two rests on whoever fills
         * them.
         */
        private String content;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getMime_type() {
            return mime_type;
        }

        public void setMime_type(String mime_type) {
            this.mime_type = mime_type;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getS_url() {
            return s_url;
        }

        public void setS_url(String s_url) {
            this.s_url = s_url;
        }

        public void setSrc_url(String src_url) {
            this.src_url = src_url;
        }

        public String getSrc_url() {
            return src_url;
        }
        
        
        /** 视频name对应的文字说明 */
        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

    }

    /** 订阅信息 */
    public final class SubsInfo implements Serializable {
        /** 是否已经订阅 */
        private int is_subs;

        /**
         * keyword_list and keyword_tag are set independently; keyword_tag does not have to be an
         * element of keyword_list.
         */
        private List<KeyWordTag> keyword_list;

        private KeyWordTag keyword_tag;

        /**
         * is_subs is an int rather than a boolean, so callers compare it with a number instead of
         * testing it directly; it reads 0 until set.
         */
        public int getIs_subs() {
            return is_subs;
        }

        public void setIs_subs(int is_subs) {
            this.is_subs = is_subs;
        }

        public List<KeyWordTag> getKeyword_list() {
            return keyword_list;
        }

        public void setKeyword_list(List<KeyWordTag> keyword_list) {
            this.keyword_list = keyword_list;
        }

        public KeyWordTag getKeyword_tag() {
            return keyword_tag;
        }

        public void setKeyword_tag(KeyWordTag keyword_tag) {
            this.keyword_tag = keyword_tag;
        }

    }

    /**
     * Tag object referenced from SubsInfo, both as a single keyword_tag and as elements of
     * keyword_list; as an inner class it needs an enclosing NewsListDataBean instance.
     */
    public final class KeyWordTag implements Serializable {
        private String h5_link;

        private String id;

        private String name;

        /**
         * source and type are ints here, unlike the String source and type of NewsListInfo, so
         * values from the two classes cannot be compared without conversion.
         */
        private int source;

        private long subs_num;

        private int type;

        public String getH5_link() {
            return h5_link;
        }

        public void setH5_link(String h5_link) {
            this.h5_link = h5_link;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public long getSubs_num() {
            return subs_num;
        }

        public void setSubs_num(long subs_num) {
            this.subs_num = subs_num;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
