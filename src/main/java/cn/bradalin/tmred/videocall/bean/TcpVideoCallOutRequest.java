/*
 * Builds the TCP request that starts an outgoing video call. create fills a MakeCallRequest with
 * the caller, targets and stamp, and sets the session passed in before it builds the message.
 * Serialisation matches the cancel request: the whole bean is put as a string under "data", with
 * sub_type 28. initTcpMessage packs that JSON with Utils.buildPacket under code 123. It then sends
 * a trace ping through TraceManager for the first target, using type as the trace page.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;
import cn.bradalin.tmred.videocall.manger.TraceManager;

import java.util.List;

import org.json.JSONObject;

public class TcpVideoCallOutRequest extends BaseTcpBean {
    private MakeCallRequest data;

    /**
     * toId must be a non-empty list. initTcpMessage reads its first element, so a null list throws
     * NullPointerException and an empty one throws IndexOutOfBoundsException.
     */
    public static TcpVideoCallOutRequest create(long fromUserId, List<Long> toId
            , String localSession
            , long stamp) {
        TcpVideoCallOutRequest bean = new TcpVideoCallOutRequest();
        MakeCallRequest makeCallRequest = new MakeCallRequest();
        makeCallRequest.setFrom_user_id(fromUserId);
        makeCallRequest.setTo_ids(toId);
        makeCallRequest.setStamp(stamp);
        bean.data = makeCallRequest;
        bean.localSession = localSession;
        bean.initTcpMessage();
        return bean;
    }

    /**
     * Besides being serialised, this value becomes the trace page in initTcpMessage.
     */
    private String type = "apply";

    public static class MakeCallRequest extends BaseSeriableBean {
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

    @Override
    public String toJsonStr() {
        JSONObject jsonObject = new JSONObject();
        String result = JsonUtils.toJson2(this);
        try {
            jsonObject.put("sub_type", 28);
            jsonObject.put("data", result);
        } catch (Exception e) {
        } finally {
        }
        return jsonObject.toString();
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        String result = JsonUtils.toJson2(this);
        try {
            jsonObject.put("sub_type", 28);
            jsonObject.put("data", result);
        } catch (Exception e) {
        } finally {
        }
        return jsonObject;
    }

    private transient TcpSendMessage sendMessage;

    public void initTcpMessage() {
        JSONObject jsonObject = toJson();
        // The packet bytes and the text copy both come from the same JSONObject, so they match.
        byte[] content = Utils.buildPacket(123, jsonObject);

        sendMessage = new TcpSendMessage(123,
                content,
                "apply",
                jsonObject.toString());
        // The first target id is turned into a string. If localSession is non-empty,
        // createSendCallTcpBean uses it exactly as given. If it is empty, it falls back to the
        // manager's current session.
        TraceBean traceBean = TraceBean.createSendCallTcpBean(type
                , data.to_ids.get(0) + "",localSession);
        TraceManager.getInstance().sendPing(traceBean);
    }

    public TcpSendMessage getSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(TcpSendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

}
