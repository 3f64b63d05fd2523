/*
 * Holds video-call limits and timer codes: chat length limits in seconds, and integer codes 100 to
 * 104, most paired with a delay in milliseconds.
 */
package cn.bradalin.tmred.videocall.constant;

/**
 * 视频通话常量
 */
public class VideoCallConstant {


    //通话时长上限 60  * 5
    public static final int  MaxChatTimeLength = 300;
    //剩下多少时长time时开始显示剩余时间(EndTimeNoticeCountDown)
    public static final int Time2ShowMaxtChatTimeTips = 290;

    //试错补救
    public static final int ONEKEY_HOME_DELAY=1000*60;
    /**
     * Pairs with ONEKEY_HOME_DELAY, 60000 ms.
     */
    public static final int ONEKEY_HOME_TIMEOUT=104;
    //TCP超时补救
    public static final int CALL_TCP_TIMEOUT=100;
    public static final int CALL_TCP_TIMEOUT_DELAY=1000*10;
    //呼叫对方超时 60s
    public static final int CALL_INVITE_TIMEOUT=101;
    /**
     * 60000 ms, the same minute that CALL_TIMEOUT gives in seconds.
     */
    public static final long CALL_INVITE_TIMEOUT_DELAY=1000*60;

    //playing 中mic 状态改变
    public static final int CALL_MIC_CHAGNGE=102;
    //超过一定时间没有进行通话初始化补救
    public static final int CALL_MAKE=103;
    /**
     * 1000 ms, one second.
     */
    public static final int CALL_MAKE_DELAY=1000*1;

    //当主叫手机5秒未收到回调,进行操作告知后台（超时，占线等）
    public static final int TCP_OFFLINE_DELAY=1000*5;

    //超时策略，当发起通话时如果60s都没有人接那么通话主动取消
    public static final long CALL_TIMEOUT=60L;

}
