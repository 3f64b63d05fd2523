/*
 * Builds the reject hang-up message sent over TCP. create fills a RejectCallRequest and the local
 * session, then initTcpMessage serializes the bean into the sub_type 28 envelope, packs it with
 * code 123 into a TcpSendMessage and pings TraceManager. Because initTcpMessage is private, create
 * is the only path that builds the message, and setSendMessage can still replace it.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;
import cn.bradalin.tmred.videocall.manger.TraceManager;

import java.util.List;

import org.json.JSONObject;

/**
 * description:拒绝通话
 *
 */

public class TcpHungupRejectCall extends BaseTcpBean {
    public String type = "hungup_reject";

    public RejectCallRequest data;

    public static class RejectCallRequest extends BaseSeriableBean {
        private long from_user_id;
        private List<Long> to_ids;
        private long stamp;
        /**
         * '房间id'
         */
        private String room_id;

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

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
     * Set only by initTcpMessage during create or by setSendMessage, so it stays null for an
     * instance made with new.
     */
    private TcpSendMessage sendMessage;

    public static TcpHungupRejectCall create(long from_user_id, List<Long> to_ids, String localSession, long stamp, String roomId) {
        TcpHungupRejectCall call = new TcpHungupRejectCall();
        RejectCallRequest request = new RejectCallRequest();
        request.setFrom_user_id(from_user_id);
        request.setTo_ids(to_ids);
        request.setStamp(stamp);
        request.setRoom_id(roomId);
        call.data = request;
        // Must be set before initTcpMessage, which reads it for the trace bean.
        call.localSession = localSession;
        call.initTcpMessage();
        return call;
    }

    public String toJsonStr() {
        JSONObject jsonObject = new JSONObject();
        // The bean's JSON goes in as a String, so it appears escaped inside the envelope; a
        // failing put is swallowed and the partial envelope is still returned.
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

    private void initTcpMessage() {
        // Serialized before sendMessage is assigned, so for a new bean the body is built while
        // that field is still null.
        byte[] bytes = Utils.buildPacket(123, this.toJson());

        this.sendMessage = new TcpSendMessage(123, bytes, "hungup_reject", this.toJsonStr());

        TraceBean traceBean;
        String toId = "";
        // With no recipients the trace target stays ""; for [42, 7] only "42" is recorded.
        if (this.data.to_ids.size() > 0) {
            toId += this.data.to_ids.get(0);
        }

        traceBean = TraceBean.createSendCallTcpBean(this.type, toId, this.localSession);
        TraceManager.getInstance().sendPing(traceBean);
    }

    public TcpSendMessage getSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(TcpSendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

}
