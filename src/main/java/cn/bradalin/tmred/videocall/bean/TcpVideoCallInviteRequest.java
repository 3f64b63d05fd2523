/*
 * Builds the outgoing "invite" command for a room. create fills an InviteInfo, takes the session
 * from VideoCallManager and calls initTcpMessage. initTcpMessage encodes the bean under sub_type
 * 0x1c into a TcpSendMessage, passes the text to h_2.d and sends a trace ping with the type and
 * the first receiver id.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;
import cn.bradalin.tmred.videocall.manger.TraceManager;
import cn.bradalin.tmred.videocall.manger.VideoCallManager;

import com.alipay.sdk.g.h_2;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TcpVideoCallInviteRequest extends BaseTcpBean {
    private static final String TAG = TcpVideoCallInviteRequest.class.getSimpleName();

    public String type = "invite";
    /**
     * Initialised so data is never null; its to_ids also starts as an empty list rather than null.
     */
    public InviteInfo data = new InviteInfo();

    /**
     * 发送给对方的数据
     */
    public transient TcpSendMessage sendMessage;

    public TcpVideoCallInviteRequest() {

    }


    /**
     * 创建请求
     *
     * @param fromUserId 发起方用户ID
     * @param to_ids     接受方用户ID
     * @param roomId     房间号
     * @param stamp      时间戳
     */
    public static TcpVideoCallInviteRequest create(long fromUserId, List<Long> to_ids, String roomId, long stamp) {
        TcpVideoCallInviteRequest videoCallInviteRequest = new TcpVideoCallInviteRequest();
        InviteInfo inviteInfo = new InviteInfo();
        inviteInfo.setFrom_user_id(fromUserId);
        inviteInfo.setTo_ids(to_ids);
        inviteInfo.setStamp(stamp);
        inviteInfo.setRoom_id(roomId);
        videoCallInviteRequest.data = inviteInfo;
        // Set before initTcpMessage; it goes into the encoded payload, but this trace call does
        // not take the session.
        videoCallInviteRequest.localSession = VideoCallManager.getInstance().getSessionId();
        videoCallInviteRequest.initTcpMessage();
        return videoCallInviteRequest;
    }



    public String toJsonStr() {
        String stringResult = "";
        JSONObject json = new JSONObject();
        // The bean is stored under "data" as a JSON string, not a nested object.
        String jsonStr = JsonUtils.toJson2(this);
        try {
            // type_data 其类型为0x1c，即subtype为指令。
            json.put("sub_type", 0x1c);
            json.put("data", jsonStr);
        } catch (Exception e) {

        } finally {
        }
        // If put throws JSONException it is swallowed, and the returned text may lack keys.
        stringResult = json.toString();
        return stringResult;
    }

    /**
     * Same wrapper as toJsonStr, as an object.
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
     * Fixes the payload at this call; toJsonStr runs three times here, for the bytes, the text and
     * the h_2.d argument, and all three match because the state does not change.
     */
    public void initTcpMessage() {
        //先固定CMD为123
        sendMessage = new TcpSendMessage(123, toJsonStr().getBytes(Charset.forName("utf-8"))
                , "requestvideocallinvite"
                , toJsonStr());
        h_2.d(TAG + "_Video_Call", "send video call invite request:" + toJsonStr());
        // Uses the two-argument createSendCallTcpBean, without localSession; to_ids must be
        // non-empty, and the default empty list throws IndexOutOfBoundsException at get(0).
        TraceBean traceBean = TraceBean.createSendCallTcpBean(type,""+data.getTo_ids().get(0));
        TraceManager.getInstance().sendPing(traceBean);
    }

    public TcpSendMessage getSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(TcpSendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

    public static class InviteInfo extends BaseSeriableBean {
        private long from_user_id;
        /**
         * Starts empty, but create replaces it with the caller's list, kept by reference.
         */
        private List<Long> to_ids = new ArrayList<>();
        private long stamp;
        private String room_id;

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

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }
    }

}
