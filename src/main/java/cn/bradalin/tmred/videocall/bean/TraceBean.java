/*
 * Trace records for the video-call flow. Each record carries a session id, page, op name, the
 * "videocall" tag, a send-attempt count and a typed ext payload. Static factories choose the
 * session id and fill an ext with a server-time logStamp. Session choice follows create(page, op,
 * sessionId, autoCreate). Two factories share state through VideoCallManager:
 * createCallEstablishBean records the local establish time, and createHungUpBean reads it to
 * compute the duration and then resets it to 0. So for each call, establish must come before
 * hang-up.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;
import cn.bradalin.tmred.videocall.manger.VideoCallManager;

import com.alipay.sdk.g.h_2;

import java.io.Serializable;

public class TraceBean<T> implements Serializable {
    private static String TAG = TraceBean.class.getSimpleName();
    private static final long serialVersionUID = -1L;

    public String sessionId;

    public String page;

    public String op;

    public int trySendTimes;//尝试发送次数，从0开始，0，1，2，...

    public String tag;//用来筛查不同类型的消息的标记

    /**
     * One of the nested Ext classes, or for received messages the BaseTcpBean itself.
     */
    public T ext;

    /**
     * Always uses the manager's current session id and never creates a session.
     */
    public static TraceBean create(String page, String op) {
        TraceBean traceBean = new TraceBean();
        traceBean.sessionId = VideoCallManager.getInstance().getSessionId();
        traceBean.page = page;
        traceBean.op = op;
        traceBean.tag = "videocall";
        return traceBean;
    }

    /**
     * Same as create(page, op), but takes the manager's do-not-disturb session id. Login traces
     * use this.
     */
    public static TraceBean create_DoNotDisturbe(String page, String op) {
        TraceBean traceBean = new TraceBean();
        traceBean.sessionId = VideoCallManager.getInstance().getSessionId_DoNotDisturbe();
        traceBean.page = page;
        traceBean.op = op;
        traceBean.tag = "videocall";
        return traceBean;
    }

    /**
     * Defaults autoCreate to false, so this overload may create a session in the manager.
     */
    public static TraceBean create(String page, String op, String sessionId) {
        return create(page, op, sessionId, false);
    }

    /**
     * If autoCreate is true, sessionId is used exactly as given, even if null or empty. If it is
     * false and the manager already has a session, or sessionId is blank, the manager's current id
     * is used and the argument is ignored. Otherwise the value returned by
     * createSession(sessionId) is used. Example: with no active session, ("p", "op", "s1", false)
     * calls createSession("s1").
     */
    public static TraceBean create(String page, String op, String sessionId, boolean autoCreate) {
        TraceBean traceBean = new TraceBean();
        if(autoCreate) {
            traceBean.sessionId = sessionId;
        }else if(VideoCallManager.getInstance().hasSession() ||
                AppStringUtils.isBlank(sessionId)) {
            traceBean.sessionId = VideoCallManager.getInstance().getSessionId();
        }else{
            traceBean.sessionId = VideoCallManager.getInstance().createSession(sessionId);
        }
        traceBean.page = page;
        traceBean.op = op;
        traceBean.tag = "videocall";
        return traceBean;
    }

    public static TraceBean<ExtSendCallTcp> createSendCallTcpBean(String page, String targetId) {
        return createSendCallTcpBean(page,targetId,"");
    }

    /**
     * A non-empty sessionId goes through the autoCreate=true path, so it is used exactly as given.
     * An empty or null one falls back to create(page, op). autoaccept is always -1 here.
     */
    public static TraceBean<ExtSendCallTcp> createSendCallTcpBean(String page, String targetId,String sessionId) {

        TraceBean<ExtSendCallTcp> traceBean;
        if(!AppStringUtils.isEmpty(sessionId)){
            traceBean = TraceBean.create(page, "sendCallTcp",sessionId,true);
        }else {
            traceBean = TraceBean.create(page, "sendCallTcp");
        }
        ExtSendCallTcp traceTcpBean = new ExtSendCallTcp();
        traceTcpBean.targetId = targetId;
        traceTcpBean.logStamp = TimeUtils.getServerTimeMillis();
        traceTcpBean.autoaccept = -1;
        traceBean.ext = traceTcpBean;
        h_2.d(TAG, "");
        return traceBean;
    }

    /**
     * Passes tcpBean.localSession with autoCreate false, so receiving a response may start a
     * session in the manager. The received bean itself becomes ext, and its logStamp is
     * overwritten.
     */
    public static TraceBean<BaseTcpBean> createReceiveCallRespBean(String page, BaseTcpBean tcpBean) {
        TraceBean<BaseTcpBean> traceBean = TraceBean.create(page, "receiveCallTcp", tcpBean.localSession);

        tcpBean.logStamp = TimeUtils.getServerTimeMillis();
        traceBean.ext = tcpBean;
        return traceBean;
    }

    /**
     * Same session and stamp handling as createReceiveCallRespBean; only the name differs.
     */
    public static TraceBean<BaseTcpBean> createReceiveCallInBean(String page, BaseTcpBean tcpBean) {
        TraceBean<BaseTcpBean> traceBean = TraceBean.create(page, "receiveCallTcp", tcpBean.localSession);

        tcpBean.logStamp = TimeUtils.getServerTimeMillis();
        traceBean.ext = tcpBean;
        return traceBean;
    }

    /**
     * Uses autoCreate true, so the bean's localSession is taken exactly as given and no session is
     * ever created.
     */
    public static TraceBean<BaseTcpBean> createReceivePushBean(String page, BaseTcpBean tcpBean) {
        TraceBean<BaseTcpBean> traceBean = TraceBean.create(page, "receivePush", tcpBean.localSession,true);

        tcpBean.logStamp = TimeUtils.getServerTimeMillis();
        traceBean.ext = tcpBean;
        return traceBean;
    }

    public static TraceBean<BaseTcpBean> createClickPushBean(String page, BaseTcpBean tcpBean) {
        TraceBean<BaseTcpBean> traceBean = TraceBean.create(page, "clickPush", tcpBean.localSession,true);

        tcpBean.logStamp = TimeUtils.getServerTimeMillis();
        traceBean.ext = tcpBean;
        return traceBean;
    }

    /**
     * The page is empty, and the session comes from the manager without being created.
     */
    public static TraceBean<ExtCallEstablish> createOnNewComingCallBean(String callId) {
        TraceBean<ExtCallEstablish> traceBean = TraceBean.create("", "comingCall");

        ExtCallEstablish traceTcpBean = new ExtCallEstablish();
        traceTcpBean.callId = callId;
        traceTcpBean.logStamp = TimeUtils.getServerTimeMillis();
        traceBean.ext = traceTcpBean;
        return traceBean;
    }

    /**
     * Uses sessionId exactly as given instead of the manager's current session.
     */
    public static TraceBean<ExtCallEstablish> createOnNewComingCallBean(String callId,String sessionId) {
        TraceBean<ExtCallEstablish> traceBean = TraceBean.create("", "comingCall",sessionId,true);

        ExtCallEstablish traceTcpBean = new ExtCallEstablish();
        traceTcpBean.callId = callId;
        traceTcpBean.logStamp = TimeUtils.getServerTimeMillis();
        traceBean.ext = traceTcpBean;
        return traceBean;
    }

    public static TraceBean<ExtInvite> createInviteBean(String roomId, String targetId) {
        TraceBean<ExtInvite> traceBean = TraceBean.create("", "invite");

        ExtInvite traceTcpBean = new ExtInvite();
        traceTcpBean.roomId = roomId;
        traceTcpBean.targetId = targetId;
        traceTcpBean.logStamp = TimeUtils.getServerTimeMillis();
        traceBean.ext = traceTcpBean;
        return traceBean;
    }

    public static TraceBean<ExtLogin> createLoginSDKBean(String result
            , String code, String msg) {
        // Uses the do-not-disturb session id, unlike the other factories.
        TraceBean<ExtLogin> traceBean = TraceBean.create_DoNotDisturbe("", "loginSDK");

        ExtLogin extLogin = new ExtLogin();
        extLogin.result = result;
        extLogin.code = code;
        extLogin.msg = msg;
        extLogin.logStamp = TimeUtils.getServerTimeMillis();
        traceBean.ext = extLogin;
        return traceBean;
    }

    public static TraceBean<ExtMakeCall> createMakeCallBean(String result
            , String code, String msg) {
        TraceBean<ExtMakeCall> traceBean = TraceBean.create("", "makeCall");

        ExtMakeCall extMakeCall = new ExtMakeCall();
        extMakeCall.result = result;
        extMakeCall.code = code;
        extMakeCall.msg = msg;
        extMakeCall.logStamp = TimeUtils.getServerTimeMillis();
        traceBean.ext = extMakeCall;
        return traceBean;
    }

    public static TraceBean<ExtCallEstablish> createCallEstablishBean(String callId) {
        TraceBean<ExtCallEstablish> traceBean = TraceBean.create("", "callEstablish");

        ExtCallEstablish traceTcpBean = new ExtCallEstablish();
        traceTcpBean.callId = callId;
        traceTcpBean.logStamp = TimeUtils.getServerTimeMillis();
        traceBean.ext = traceTcpBean;

        // Stores the local clock, not the server time used for logStamp, because createHungUpBean
        // subtracts it from the local clock.
        VideoCallManager.getInstance().setCallEstablishStamp(System.currentTimeMillis());
        return traceBean;
    }

    public static TraceBean<ExtHungUp> createHungUpBean(String reason) {
        return createHungUpBean(reason,"");
    }

    /**
     * An empty or null sessionId takes the manager's current session; otherwise the id is used
     * exactly as given.
     */
    public static TraceBean<ExtHungUp> createHungUpBean(String reason,String sessionId) {
        TraceBean<ExtHungUp> traceBean;
        if(AppStringUtils.isEmpty(sessionId)) {
            traceBean = TraceBean.create("", "hungUp");
        }else {
            traceBean = TraceBean.create("", "hungUp",sessionId,true);
        }

        ExtHungUp traceTcpBean = new ExtHungUp();
        traceTcpBean.reason = reason;
        traceTcpBean.logStamp = TimeUtils.getServerTimeMillis();
        // Example: established at 1,000,000 ms and hung up at 1,065,500 ms gives 65,500 ms, which
        // integer division turns into "65" seconds. If the establish stamp is 0, the duration is
        // "0".
        long currentStamp = System.currentTimeMillis();
        long callEstablishStamp = VideoCallManager.getInstance().getCallEstablishStamp();
        long stamp = 0;
        if (callEstablishStamp != 0) {
            stamp = currentStamp - callEstablishStamp;
        }
        stamp = stamp / 1000;
        h_2.d(TAG + "_Video_Call", "callDuration:" + stamp);
        traceTcpBean.callDuration = stamp + "";
        traceBean.ext = traceTcpBean;
        // Reset so that a second hang-up without a new establish reports a duration of 0.
        VideoCallManager.getInstance().setCallEstablishStamp(0);
        return traceBean;
    }

    /**
     * Builds the bean directly instead of calling create, so no session is ever created. When no
     * session is active, a fixed literal id is used, different from the one in createOfflineBean.
     */
    public static TraceBean<ExtException> createExceptionBean(String result, String code, String msg) {
        TraceBean<ExtException> traceBean = new TraceBean();
        if (VideoCallManager.getInstance().hasSession()) {
            traceBean.sessionId = VideoCallManager.getInstance().getSessionId();
        }else{
            traceBean.sessionId = "00000000000.2";
        }
        traceBean.page = "";
        traceBean.op = "exception";
        traceBean.tag = "videocall";//用来筛查不同类型的消息的标记

        ExtException extException = new ExtException();
        extException.result = result;
        extException.code = code;
        extException.msg = msg;
        extException.logStamp = TimeUtils.getServerTimeMillis();
        traceBean.ext = extException;
        return traceBean;
    }

    /**
     * Same as createExceptionBean except for the op and the fixed fallback id.
     */
    public static TraceBean<ExtException> createOfflineBean(String result, String code, String msg) {
        TraceBean<ExtException> traceBean = new TraceBean();
        if (VideoCallManager.getInstance().hasSession()) {
            traceBean.sessionId = VideoCallManager.getInstance().getSessionId();
        }else{
            traceBean.sessionId = "000000000000.8";
        }
        traceBean.page = "";
        traceBean.op = "offline";
        traceBean.tag = "videocall";//用来筛查不同类型的消息的标记

        ExtException extException = new ExtException();
        extException.result = result;
        extException.code = code;
        extException.msg = msg;
        extException.logStamp = TimeUtils.getServerTimeMillis();
        traceBean.ext = extException;
        return traceBean;
    }

    /**
     * A common Serializable base for the ext payloads, with a fixed serialVersionUID of -1.
     */
    public static class BaseExt implements Serializable {
        private static final long serialVersionUID = -1L;
    }

    public static class ExtSendCallTcp extends BaseExt {
        public String targetId;
        /**
         * The factory always sets this to -1.
         */
        public int autoaccept;
        public long logStamp;
    }

    public static class ExtInvite extends BaseExt {
        public String roomId;
        public String targetId;
        public long logStamp;
    }

    public static class ExtCallEstablish extends BaseExt {
        public String callId;
        public long logStamp;
    }

    public static class ExtLogin extends BaseExt {
        public String result; // 状态
        public String code;//错误码
        public String msg;//错误描述
        public long logStamp;
    }

    public static class ExtMakeCall extends BaseExt {
        public String result; // 状态
        public String code;//错误码
        public String msg;//错误描述
        public long logStamp;
    }

    public static class ExtHungUp extends BaseExt {
        public String reason; //挂断的原因
        public String callDuration;//通话持续时长，单位s
        public long logStamp;
    }

    public static class ExtException extends BaseExt {
        public String result; // 状态
        public String code;//错误码
        public String msg;//错误描述
        public long logStamp;
    }

}
