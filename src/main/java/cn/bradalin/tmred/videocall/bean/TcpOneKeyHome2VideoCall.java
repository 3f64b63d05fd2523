/*
 * Builds the outgoing "home_change_video" command. create fills a MakeCallRequest with the sender,
 * receivers and stamp, takes the session id from VideoCallManager and then calls initTcpMessage.
 * initTcpMessage serializes the whole bean, wraps it under sub_type 0x1c and keeps the UTF-8 bytes
 * and the text in a TcpSendMessage. Callers read that message with getSendMessage.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;
import cn.bradalin.tmred.videocall.manger.VideoCallManager;

import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONObject;

/**
 * 发起回家后，切换到音视频通话
 */
public class TcpOneKeyHome2VideoCall extends BaseTcpBean {
    private static final String TAG = TcpOneKeyHome2VideoCall.class.getSimpleName();

    /**
     * Sent as the type field of the serialized bean; it is private with no setter, so every
     * instance carries this value.
     */
    private String type = "home_change_video";
    private MakeCallRequest data;


    /**
     * 发送给对方的数据
     */
    private transient TcpSendMessage sendMessage;


    /**
     * 创建请求
     *
     * @param fromUserId 发起方用户ID
     * @param to_ids     接受方用户ID
     * @param stamp      时间戳
     */
    public static TcpOneKeyHome2VideoCall create(long fromUserId, List<Long> to_ids, long stamp) {
        TcpOneKeyHome2VideoCall tcpVideoCallRequest = new TcpOneKeyHome2VideoCall();
        MakeCallRequest makeCallRequest = new MakeCallRequest();
        makeCallRequest.setFrom_user_id(fromUserId);
        makeCallRequest.setTo_ids(to_ids);
        makeCallRequest.setStamp(stamp);
        tcpVideoCallRequest.data = makeCallRequest;
        // The session must be set before initTcpMessage runs, because the message is encoded once
        // from the bean's state at that moment.
        tcpVideoCallRequest.localSession = VideoCallManager.getInstance().getSessionId();

        tcpVideoCallRequest.initTcpMessage();
        return tcpVideoCallRequest;
    }

    public String toJsonStr() {
        String stringResult = "";
        JSONObject json = new JSONObject();
        // The bean becomes one JSON string that is stored under "data" as a quoted string value,
        // not a nested object, e.g.
        // {"sub_type":0x1c,"data":"{\"type\":\"home_change_video\",...}"}.
        String jsonStr = JsonUtils.toJson2(this);
        try {
            json.put("sub_type", 0x1c);
            json.put("data", jsonStr);
        } catch (Exception e) {

        } finally {
        }
        // JSONObject.put declares JSONException; if it is thrown it is swallowed, and the text
        // returned may lack one or both keys.
        stringResult = json.toString();
        return stringResult;
    }

    /**
     * Same wrapper as toJsonStr, but returns the JSONObject itself instead of its text.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        String jsonStr = JsonUtils.toJson2(this);
        try {
            json.put("sub_type", 0x1c);
            json.put("data", jsonStr);
        } catch (Exception e) {
        } finally {
        }
        return json;
    }


    /**
     * Takes a snapshot of the payload: the bytes and text are computed now, so later changes to
     * data or localSession are not sent unless this runs again. toJsonStr is called twice, for the
     * UTF-8 body and for the text argument; both come from the same state and match.
     */
    public void initTcpMessage() {
        //先固定CMD为123
        sendMessage = new TcpSendMessage(123, toJsonStr().getBytes(Charset.forName("utf-8")), "onekeyhome2videocall", toJsonStr());
    }

    public TcpSendMessage getSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(TcpSendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

    /**
     * Request body filled by create; setTo_ids stores the caller's list by reference, so changes
     * to that list before initTcpMessage show up in the payload.
     */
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
}
