/*
 * Builds the incoming-call message sent over TCP. The three-argument create takes the session from
 * VideoCallManager and builds the packet at once. The four-argument create takes the session as a
 * parameter and leaves sendMessage null until initTcpMessage is called. initTcpMessage wraps the
 * bean in the sub_type 28 envelope, packs it with code 123 into a TcpSendMessage and reports the
 * send to TraceManager.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;
import cn.bradalin.tmred.videocall.manger.TraceManager;
import cn.bradalin.tmred.videocall.manger.VideoCallManager;

import java.util.List;

import org.json.JSONObject;

/**
 * description: 发来电消息
 *
 */

public class TcpIReceiveInComingCall extends BaseTcpBean {
    private String type = "incoming_call";
    private InComingCall data;

    public static class InComingCall extends BaseSeriableBean {
        private long from_user_id;
        private List<Long> to_ids;
        private long stamp;

        public long getFrom_user_id() {
            return from_user_id;
        }

        public void setFrom_user_id(long from_user_id) {
            this.from_user_id = from_user_id;
        }

        public List<Long> getTo_ids() {
            return to_ids;
        }

        public void setTo_ids(List<Long> to_ids) {
            this.to_ids = to_ids;
        }

        public long getStamp() {
            return stamp;
        }

        public void setStamp(long stamp) {
            this.stamp = stamp;
        }
    }

    /**
     * transient, so Java serialization of the bean leaves the prepared message out.
     */
    private transient TcpSendMessage sendMessage;

    public static TcpIReceiveInComingCall create(long from_user_id, List<Long> to_ids, long stamp) {
        TcpIReceiveInComingCall call = new TcpIReceiveInComingCall();
        InComingCall inComingCall = new InComingCall();
        inComingCall.setFrom_user_id(from_user_id);
        inComingCall.setTo_ids(to_ids);
        inComingCall.setStamp(stamp);
        call.data = inComingCall;
        // The session is read from VideoCallManager once, at creation time.
        call.localSession = VideoCallManager.getInstance().getSessionId();
        call.initTcpMessage();
        return call;
    }

    public static TcpIReceiveInComingCall create(long from_user_id, List<Long> to_ids, long stamp, String localSession) {
        TcpIReceiveInComingCall call = new TcpIReceiveInComingCall();
        InComingCall inComingCall = new InComingCall();
        inComingCall.setFrom_user_id(from_user_id);
        inComingCall.setTo_ids(to_ids);
        inComingCall.setStamp(stamp);
        call.data = inComingCall;
        // initTcpMessage is not called here, so getSendMessage returns null and nothing is traced
        // until the caller invokes it.
        call.localSession = localSession;
        return call;
    }

    public String toJsonStr() {
        JSONObject jsonObject = new JSONObject();
        // The bean's JSON is stored as a string value inside the envelope; an exception from put
        // is swallowed.
        String childJson = JsonUtils.toJson2(this);
        try {
            jsonObject.put("sub_type", 28);
            jsonObject.put("data", childJson);
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        String childData = JsonUtils.toJson2(this);
        try {
            object.put("sub_type", 28);
            object.put("data", childData);
        } catch (Exception e) {
        }
        return object;
    }

    public TcpSendMessage getSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(TcpSendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

    public void initTcpMessage() {
        // toJson runs before sendMessage is assigned, so the body is serialized without the
        // message being built.
        byte[] bytes = Utils.buildPacket(123, this.toJson());

        this.sendMessage = new TcpSendMessage(123, bytes, "incoming_call", this.toJsonStr());

        // to_ids.get(0) has no size check, so an empty list throws IndexOutOfBoundsException; this
        // trace call also passes no local session.
        TraceBean traceBean = TraceBean.createSendCallTcpBean(this.type, this.data.to_ids.get(0) + "");
        TraceManager.getInstance().sendPing(traceBean);
    }
}
