/*
 * A Serializable news or story playback schedule. type is NEWS or STORY, and state is OPEN or
 * CLOSE. Workdays and weekends each have their own int time.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

public class ScheduleStoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * NEWS and OPEN share the value 1, so type and state must each be checked against their own
     * constants.
     */
    public static final int NEWS = 1;// 新闻
    public static final int STORY = 2;// 故事
    public static final int OPEN = 1;// 打开
    public static final int CLOSE=0;// 关闭

    public int type;//1-新闻，2-故事
    public int state;//1-打开，0-关闭
    public int user_id;//用户id
    public int workday_time;//工作日时间
    public int weekend_time;//周末时间
}
