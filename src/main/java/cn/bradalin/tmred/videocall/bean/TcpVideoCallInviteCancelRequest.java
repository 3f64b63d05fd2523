/*
 * Builds the outgoing "invite_cancle" command for a room. create fills an InviteInfo with the
 * sender, receivers, stamp and room id, takes the session from VideoCallManager and calls
 * initTcpMessage. initTcpMessage encodes the bean under sub_type 0x1c into a TcpSendMessage and
 * passes the JSON text to h_2.d. Unlike the invite request, no trace ping is sent.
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

/**
 * 视频通话邀请-取消
 */
public class TcpVideoCallInviteCancelRequest extends BaseTcpBean {
    private static final String TAG = TcpVideoCallInviteCancelRequest.class.getSimpleName();

    public String type = "invite_cancle";
    /**
     * Initialised so data is never null for a bean made with the no-argument constructor; create
     * replaces it.
     */
    public InviteInfo data = new InviteInfo();

    /**
     * 发送给对方的数据
     */
    public transient TcpSendMessage sendMessage;

    public TcpVideoCallInviteCancelRequest() {

    }


    /**
     * 创建请求
     *
     * @param fromUserId 发起方用户ID
     * @param to_ids     接受方用户ID
     * @param roomId     房间号
     * @param stamp      时间戳
     */
    public static TcpVideoCallInviteCancelRequest create(long fromUserId, List<Long> to_ids, String roomId, long stamp) {
        TcpVideoCallInviteCancelRequest cancelRequest = new TcpVideoCallInviteCancelRequest();
        InviteInfo inviteInfo = new InviteInfo();
        inviteInfo.setFrom_user_id(fromUserId);
        inviteInfo.setTo_ids(to_ids);
        inviteInfo.setStamp(stamp);
        inviteInfo.setRoom_id(roomId);
        cancelRequest.data = inviteInfo;
        // Set before initTcpMessage because the message is encoded from the state at that call.
        cancelRequest.localSession = VideoCallManager.getInstance().getSessionId();
        cancelRequest.initTcpMessage();
        return cancelRequest;
    }



    public String toJsonStr() {
        String stringResult = "";
        JSONObject json = new JSONObject();
        // The whole bean becomes a string under "data", e.g.
        // {"sub_type":0x1c,"data":"{\"type\":\"invite_cancle\",...}"}.
        String jsonStr = JsonUtils.toJson2(this);
        try {
            // type_data 其类型为0x1c，即subtype为指令。
            json.put("sub_type", 0x1c);
            json.put("data", jsonStr);
        } catch (Exception e) {

        } finally {
        }
        // If put throws JSONException it is swallowed, and the text may lack keys.
        stringResult = json.toString();
        return stringResult;
    }

    /**
     * Same wrapper as toJsonStr, returned as an object.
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
     * Fixes the payload from the current state; later edits to data need another call to reach
     * sendMessage.
     */
    public void initTcpMessage() {
        //先固定CMD为123
        sendMessage = new TcpSendMessage(123, toJsonStr().getBytes(Charset.forName("utf-8"))
                , "requestvideocallinvite"
                , toJsonStr());
        // Builds the JSON a third time for this call and passes it, with TAG plus "_Video_Call",
        // to h_2.d.
        h_2.d(TAG + "_Video_Call", "send video call invite cancel request:" + toJsonStr());
    }

    public TcpSendMessage getSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(TcpSendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

    public static class InviteInfo extends BaseSeriableBean {
        private long from_user_id;
        private List<Long> to_ids;
        private long stamp;
        /**
         * create never sets this, so it stays 0 unless setServer_stamp is called before
         * initTcpMessage.
         */
        private long server_stamp;
        /**
         * Room identifier from create; it may be null if the caller passes null, since nothing
         * here checks it.
         */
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

        public long getServer_stamp() {
            return server_stamp;
        }

        public void setServer_stamp(long server_stamp) {
            this.server_stamp = server_stamp;
        }
    }

}
