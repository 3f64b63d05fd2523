/*
 * Builds the TCP message that cancels an outgoing video call. create fills a MakeCallRequest with
 * the caller id, target ids and stamp, takes the session id from VideoCallManager, and then builds
 * the send message. toJsonStr and toJson both serialise the whole bean with JsonUtils.toJson2 and
 * put the resulting string under "data", next to a fixed sub_type of 28. initTcpMessage stores
 * that JSON text as UTF-8 bytes in a TcpSendMessage with code 123, so data and localSession must
 * be set before it runs.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;
import cn.bradalin.tmred.videocall.manger.VideoCallManager;

import com.alipay.sdk.g.h_2;

import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONObject;

public class TcpVideoCallOutCancelRequest extends BaseTcpBean {
    private MakeCallRequest data;

    /**
     * The session id is read from the manager when the call is made, not passed in. initTcpMessage
     * runs last because it serialises the bean as it stands at that moment.
     */
    public static TcpVideoCallOutCancelRequest create(long fromUserId, List<Long> toId, long stamp) {
        TcpVideoCallOutCancelRequest bean = new TcpVideoCallOutCancelRequest();
        MakeCallRequest makeCallRequest = new MakeCallRequest();
        makeCallRequest.setFrom_user_id(fromUserId);
        makeCallRequest.setTo_ids(toId);
        makeCallRequest.setStamp(stamp);
        bean.data = makeCallRequest;
        bean.localSession = VideoCallManager.getInstance().getSessionId();
        bean.initTcpMessage();
        return bean;
    }

    /**
     * This field is not transient, so it is part of the bean state passed to JsonUtils.toJson2.
     */
    private String type = "apply_cancle";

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
        // Any exception from put is swallowed, so on failure the result can lack sub_type or data
        // instead of throwing.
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

    /**
     * Marked transient so that the built message is kept apart from the bean's serialised state.
     */
    private transient TcpSendMessage sendMessage;

    public void initTcpMessage() {
        // toJsonStr is called three times: once for the bytes, once for the text and once for the
        // log. Each call serialises the bean again, and all three give the same JSON as long as
        // nothing changes in between.
        sendMessage = new TcpSendMessage(123,
                toJsonStr().getBytes(Charset.forName("utf-8")),
                "requestvideocalloutcancel",
                toJsonStr());
        h_2.d("111", "send video call cancel request:" + toJsonStr());
    }

    public TcpSendMessage getSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(TcpSendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }
}
