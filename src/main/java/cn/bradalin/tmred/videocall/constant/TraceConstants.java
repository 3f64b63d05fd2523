/*
 * Defines the string vocabulary of video-call trace reports: a log tag, operation names for the
 * steps of a call from push and SDK login through call setup, incoming calls and hang-up, and
 * key/value pairs describing who called, the call result code and extra messages.
 */
package cn.bradalin.tmred.videocall.constant;

/**
 * Only the string values reach reports, and two pairs share one: OnNewComingCall and ComingCall
 * both hold "comingCall", and Offline and VALUE_OFFLINE both hold "offline", so a receiver cannot
 * tell those apart by value alone.
 */
public class TraceConstants {

    //定义Trace tag
    public static final String TRAC_TAG="_X1_TRAC";

    // 点击消息推送
    public static final String ClickPush="clickPush";
    // 后台收到消息推送
    public static final String ReceivePush="receivePush";
    // 调起SDK
    public static final String LoginSDK="loginSDK";
    // 收到app进行视频TCP请求
    public static final String ReceiveCallTcp="receiveCallTcp";
    // app收到video_api TCP点击通话请求
    public static final String SendCallTcp="sendCallTcp";
    // app检测网络环境/版本信息等上传video_api
    public static final String MakeCall="makeCall";
    //建立通话回调
    public static final String CallEstablish="callEstablish";
    //收到sdk来电回调
    public static final String OnNewComingCall="comingCall";
    //收到openapi 来电条件
    public static final String ComingCall="comingCall";
    // app收到video_api TCP来电请求
    public static final String ReceiveTcpCallIn="receiveTcpCallIn";
    // SDK 挂断 回调
    public static final String HungUp="hungUp";

    //视频通话异常
    public static final String Excetpion="exception";

    //其他异常,待完善
    public static final String Offline="offline";


    //Key---------Value
    //------------------------------------
    //通话方
    public static final String KEY_RESULT="result";
    //local 为主叫发起方 ,romte 为被叫接受方
    public static final String VALUE_LOCAL="local";
    /**
     * Value for KEY_RESULT; like the others, the literal is what is reported, so changing it
     * changes every report that uses it.
     */
    public static final String VALUE_REMOTE="remote";
    //状态码
    public static final String KEY_CODE="code";
    //呼叫状态：target_invalid（目标用户无效）/ video_call_invalid（视频通话无效）/ already_in_a_call（已经在通话中）
// / cancel（手表正在呼叫，点击取消) / reject(手表不同意) / timeout(没有接到手表TCP请求，出现超时)
    //目标用户无效
    public static final String VALUE_TARGET_INVALID="targetinvalid";
    //视频通话无效
    public static final String VALUE_VIDEOCALL_INVALID="videocallinvalid";
    //已经在通话中
    public static final String VALUE_ALREADY_IN_A_CALL="aleady_in_call";
    //手表正在呼叫，点击取消
    public static final String VALUE_CANCEL="cancel";
    //手表不同意来电
    public static final String VALUE_REJECT="reject";
    //手表取消来电
    public static final String VALUE_CANCEL_INVITE="cancel_invite";
    //心跳
    public static final String VALUE_HEARTS="heart";
    //周期性状态回调
    public static final String VALUE_CAMERA_OFF="cameraoff";
    /**
     * Receivers see the literals, not the comments: VALUE_ALREADY_IN_A_CALL, for example, is sent
     * as "aleady_in_call", and VALUE_LOCKED and VALUE_LOGINSDK_FAILED are status results without a
     * description of their own.
     */
    public static final String VALUE_LOCKED="locked";
    public static final String VALUE_LOGINSDK_FAILED="loginsdk_failed";

    //没有接到手表TCP请求（tcp_timeout）
    public static final String VALUE_TCP_TIMEOUT="tcp_timeout";
    //拨打后 60 秒没人接听
    public static final String VALUE_TIMEOUT="timeout";

    //没有接到手表TCP请求（逾期，一般指notice）
    public static final String VALUE_OVERDUE="overdue";

    //没有接到手表TCP请求（offline，四种）
    public static final String VALUE_OFFLINE="offline";
    //用户占线（手表/ios 用户）
    public static final String VALUE_LINEBUSY="linebusy";
    //用户点击后退
    public static final String VALUE_BACKBTNCLICKED="backbtnclicked";
    //home键退出
    public static final String VALUE_HOME_ABORT="home_abort";

    //附加信息
    public static final String KEY_MSG="msg";

}
