/*
 * Keeps daily counters of video-call events, grouped by scenario: home, outgoing call, incoming
 * call, being invited and inviting others. Each group is a bean of int counters with its own
 * cleanData that sets them to zero. The constructor creates all five groups and sets day to
 * today's formatted date. cleanData clears day to "", logStamp to 0 and localSession to "0", then
 * zeroes every group. The groups are inner, non-static classes, so each instance is bound to the
 * summary that created it.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;
import cn.bradalin.tmred.utils.TimeUtils;

import com.alipay.sdk.g.h_2;

public class VideoCallSummary extends BaseTcpBean {

    private final static String TAG = "VideoCallSummary";
    public String day = "";

    /**
     * A non-static inner class, so creating one needs an enclosing VideoCallSummary instance.
     * CallOut, CallIn, InviteMe and InviteOther are built the same way.
     */
    public class Home extends BaseSeriableBean {
        public int tcp_home;
        public int tcp_home_resp;
        public int onNewComingCall;
        public int onCallEstablish;
        public int hungup_self;

        public void cleanData() {
            tcp_home = 0;
            tcp_home_resp = 0;
            onNewComingCall = 0;
            onCallEstablish = 0;
            hungup_self = 0;
        }
    }

    public class CallOut extends BaseSeriableBean {
        public int tcp_apply;
        public int tcp_apply_resp;
        public int makeCall;
        public int onCallEstablish;
        public int hungup_self;
        public int reject_byother;
        public int hungup_timeout;

        public void cleanData() {
            tcp_apply = 0;
            tcp_apply_resp = 0;
            makeCall = 0;
            onCallEstablish = 0;
            hungup_self = 0;
            reject_byother = 0;
            hungup_timeout = 0;
        }
    }

    public class CallIn extends BaseSeriableBean {
        public int tcp_apply;
        public int onNewComingCall;
        public int onCallEstablish;
        public int reject_self;
        public int cancel_byother;//对方取消的请求
        public int hungup_timeout;

        public void cleanData() {
            tcp_apply = 0;
            onNewComingCall = 0;
            onCallEstablish = 0;
            reject_self = 0;
            cancel_byother = 0;
            hungup_timeout = 0;
        }
    }

    public class InviteMe extends BaseSeriableBean {
        public int tcp_invite;
        public int onNewComingCall;
        public int onCallEstablish;
        public int hungup_self;
        public int cancel_byother;
        public int hungup_timeout;

        public void cleanData() {
            tcp_invite = 0;
            onNewComingCall = 0;
            onCallEstablish = 0;
            hungup_self = 0;
            cancel_byother = 0;
            hungup_timeout = 0;
        }
    }

    public class InviteOther extends BaseSeriableBean {
        public int tcp_invite;
        public int tcp_invite_resp;
        public int sdkInvite;
        public int onCallEstablish;
        public int hungup_self;
        public int reject_byother;
        public int hungup_timeout;

        public void cleanData() {
            tcp_invite = 0;
            tcp_invite_resp = 0;
            sdkInvite = 0;
            onCallEstablish = 0;
            hungup_self = 0;
            reject_byother = 0;
            hungup_timeout = 0;
        }
    }

    public Home home;
    public CallOut callOut;
    public CallIn callIn;
    public InviteMe inviteMe;
    public InviteOther inviteOther;

    /**
     * All five groups are non-null once construction is done. day comes from the current local
     * time, formatted by TimeUtils.formatDate.
     */
    public VideoCallSummary() {
        home = new Home();
        callOut = new CallOut();
        callIn = new CallIn();
        inviteMe = new InviteMe();
        inviteOther = new InviteOther();

        day = TimeUtils.formatDate(System.currentTimeMillis());
        h_2.d(TAG,"create a new VideoCallSummary day:"+day);

    }

    /**
     * Groups are zeroed in place, not replaced, so references held elsewhere see the zeros. day
     * becomes empty rather than today's date.
     */
    public void cleanData(){
        day = "";
        logStamp = 0;
        localSession = "0";

        home.cleanData();
        callOut.cleanData();
        callIn.cleanData();
        inviteMe.cleanData();
        inviteOther.cleanData();
    }
}
