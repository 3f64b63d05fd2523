/*
 * Plain serializable record of one news column: title, id, cover image address, subscriber count,
 * description and whether it is subscribed.
 */
package cn.bradalin.tmred.bean.news;

import java.io.Serializable;

public class NewsColumnBean implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /** 栏目名称 */
    public String columnTitle;
    /** 栏目id */
    public long columnId;
    public String columnCoverUrl;
    /** 订阅栏目的数量 */
    public int subscribeCount;
    /** 描述 */
    public String columnDescription;
    public boolean isSubscribed;

}
