/*
 * Builds the outgoing "online" status query. create fills an OnlineRequest, uses the given session
 * id as is and calls initTcpMessage. initTcpMessage encodes the bean under sub_type 0x1c into a
 * TcpSendMessage, sends a trace ping with the type, the first receiver and the session, and
 * returns the message.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;
import cn.bradalin.tmred.videocall.manger.TraceManager;

import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户在线状态查询
 */
public class TcpOnline extends BaseTcpBean {
    /**
     * Sent as the type field and also passed to the trace; private with no setter.
     */
    private String type = "online";
    private OnlineRequest data;


    /**
     * 发送给对方的数据
     */
    private transient TcpSendMessage sendMessage;


    /**
     * 创建属于自己的信息
     *
     * @param fromUserId   发起方用户ID
     * @param to_ids       接受方用户ID
     * @param sessionId    信道ID
     * @param server_stamp 发出时间戳
     */
    public static TcpOnline create(long fromUserId, List<Long> to_ids,
                                   String sessionId, long server_stamp) {
        TcpOnline tcpOnline = new TcpOnline();
        OnlineRequest onlineRequest = new OnlineRequest();
        onlineRequest.setFrom_user_id(fromUserId);
        onlineRequest.setTo_ids(to_ids);
        // The server_stamp argument is stored in the request's stamp field; the request has no
        // separate server_stamp.
        onlineRequest.setStamp(server_stamp);
        tcpOnline.data = onlineRequest;
        // Unlike the other request builders, there is no fallback to VideoCallManager here: a null
        // or empty sessionId is stored and sent as it is.
        tcpOnline.localSession = sessionId;
        tcpOnline.initTcpMessage();
        return tcpOnline;
    }


    public String toJsonStr() {
        String stringResult = "";
        JSONObject json = new JSONObject();
        // The bean ends up under "data" as a quoted JSON string, so a reader has to parse it
        // twice.
        String jsonStr = JsonUtils.toJson2(this);
        try {
            // type_data 其类型为0x1c，即subtype为指令。
            json.put("sub_type", 0x1c);
            json.put("data", jsonStr);
        } catch (Exception e) {

        } finally {
        }
        // A swallowed JSONException from put can leave the returned text without "data".
        stringResult = json.toString();
        return stringResult;
    }

    /**
     * Returns the same wrapper as an object rather than as text.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        String jsonStr = JsonUtils.toJson2(this);
        try {
            // type_data 其类型为0x1c，即subtype为指令。
            json.put("sub_type", 0x1c);
            json.put("data", jsonStr);
        } catch (Exception e) {

        } finally {
        }
        return json;
    }

    /**
     * Returns the new message as well as storing it, so create and other callers can use the
     * result directly.
     */
    public TcpSendMessage initTcpMessage() {
        //先固定CMD为123
        sendMessage = new TcpSendMessage(123,
                toJsonStr().getBytes(Charset.forName("utf-8")), "online", toJsonStr());
        // The outer class reads the private to_ids field directly; the list needs at least one id,
        // and an empty one throws IndexOutOfBoundsException.
        TraceBean traceBean = TraceBean.createSendCallTcpBean(type, ""+data.to_ids.get(0),localSession);
        TraceManager.getInstance().sendPing(traceBean);
        return sendMessage;

    }

    public TcpSendMessage getSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(TcpSendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }


    /**
     * Request body; to_ids keeps the caller's list by reference.
     */
    public static class OnlineRequest extends BaseSeriableBean {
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
}
