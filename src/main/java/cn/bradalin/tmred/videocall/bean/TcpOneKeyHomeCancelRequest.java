/*
 * Builds the outgoing "home_cancle" command. create fills a OneKeyHomeInfo, takes the session id
 * from VideoCallManager and calls initTcpMessage. initTcpMessage encodes the bean once, wrapped
 * under sub_type 0x1c, into a TcpSendMessage that getSendMessage hands out.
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
 * 取消回家模式
 */
public class TcpOneKeyHomeCancelRequest extends BaseTcpBean {
    private static final String TAG = TcpOneKeyHomeCancelRequest.class.getSimpleName();

    /**
     * Public and non-final, so callers can change it, but a change made after initTcpMessage is
     * not in sendMessage.
     */
    public String type = "home_cancle";
    /**
     * Starts as an empty OneKeyHomeInfo, so a bean made with the no-argument constructor never has
     * a null data; create replaces it.
     */
    public OneKeyHomeInfo data = new OneKeyHomeInfo();

    /**
     * 发送给对方的数据
     */
    private transient TcpSendMessage sendMessage;

    /**
     * Leaves data empty and localSession unset; getSendMessage returns null until initTcpMessage
     * or setSendMessage runs.
     */
    public TcpOneKeyHomeCancelRequest() {

    }


    /**
     * 创建请求
     *
     * @param fromUserId 发起方用户ID
     * @param to_ids     接受方用户ID
     * @param stamp      时间戳
     */
    public static TcpOneKeyHomeCancelRequest create(long fromUserId, List<Long> to_ids, long stamp) {
        TcpOneKeyHomeCancelRequest oneKeyHomeRequest = new TcpOneKeyHomeCancelRequest();
        OneKeyHomeInfo oneKeyHomeInfo = new OneKeyHomeInfo();
        oneKeyHomeInfo.setFrom_user_id(fromUserId);
        oneKeyHomeInfo.setTo_ids(to_ids);
        oneKeyHomeInfo.setStamp(stamp);
        oneKeyHomeRequest.data = oneKeyHomeInfo;
        // Set before initTcpMessage, since the encoded message is fixed from the state at that
        // call.
        oneKeyHomeRequest.localSession = VideoCallManager.getInstance().getSessionId();
        oneKeyHomeRequest.initTcpMessage();
        return oneKeyHomeRequest;
    }


    public String toJsonStr() {
        String stringResult = "";
        JSONObject json = new JSONObject();
        // The serialized bean goes under "data" as a string value, so a receiver has to parse that
        // string a second time to reach the fields.
        String jsonStr = JsonUtils.toJson2(this);
        try {
            json.put("sub_type", 0x1c);
            json.put("data", jsonStr);
        } catch (Exception e) {

        } finally {
        }
        // If put throws JSONException it is swallowed, and the returned text may be missing
        // "sub_type" or "data".
        stringResult = json.toString();
        return stringResult;
    }

    /**
     * Same wrapper as toJsonStr, returned as an object rather than text.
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
     * Encodes the current state twice (UTF-8 bytes and text), which match because nothing changes
     * in between; call it again after editing data to refresh sendMessage.
     */
    public void initTcpMessage() {
        //先固定CMD为123
        sendMessage = new TcpSendMessage(123, toJsonStr().getBytes(Charset.forName("utf-8")), "requestonekeyhomecancel", toJsonStr());
    }

    public TcpSendMessage getSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(TcpSendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

    /**
     * The list passed to setTo_ids is kept, not copied, so the caller must not change it before
     * the message is encoded.
     */
    public static class OneKeyHomeInfo extends BaseSeriableBean {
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
