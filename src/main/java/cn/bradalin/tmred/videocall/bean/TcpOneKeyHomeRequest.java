/*
 * Builds the outgoing "home" command and reports it to TraceManager. create fills a OneKeyHomeInfo
 * and picks the session: the given id, or VideoCallManager's current one when it is empty. It then
 * calls initTcpMessage, which encodes the bean under sub_type 0x1c into a TcpSendMessage. The same
 * call sends a trace ping built from the type, the first receiver id and the session.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;
import cn.bradalin.tmred.videocall.manger.TraceManager;
import cn.bradalin.tmred.videocall.manger.VideoCallManager;

import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONObject;

public class TcpOneKeyHomeRequest extends BaseTcpBean {
    private static final String TAG = TcpOneKeyHomeRequest.class.getSimpleName();

    public String type = "home";
    /**
     * Initialised so a bean made with the no-argument constructor has a non-null data, but its
     * to_ids is null, so initTcpMessage on such a bean throws NullPointerException.
     */
    public OneKeyHomeInfo data = new OneKeyHomeInfo();

    /**
     * 发送给对方的数据
     */
    private transient TcpSendMessage sendMessage;

    public TcpOneKeyHomeRequest() {

    }


    /**
     * 创建请求。sessionId 为空时使用当前通话的 sessionId。
     *
     * @param fromUserId 发起方用户ID
     * @param to_ids     接受方用户ID
     * @param stamp      时间戳
     */
    public static TcpOneKeyHomeRequest create(long fromUserId, List<Long> to_ids, long stamp, String sessionId) {
        TcpOneKeyHomeRequest oneKeyHomeRequest = new TcpOneKeyHomeRequest();
        OneKeyHomeInfo oneKeyHomeInfo = new OneKeyHomeInfo();
        oneKeyHomeInfo.setFrom_user_id(fromUserId);
        oneKeyHomeInfo.setTo_ids(to_ids);
        oneKeyHomeInfo.setStamp(stamp);
        oneKeyHomeRequest.data = oneKeyHomeInfo;
        // Choose the session: create(1, ids, 100, "abc") uses "abc"; when AppStringUtils.isEmpty
        // reports sessionId empty, VideoCallManager's current session is used instead.
        if (!AppStringUtils.isEmpty(sessionId)) {
            oneKeyHomeRequest.localSession = sessionId;
        } else {
            oneKeyHomeRequest.localSession = VideoCallManager.getInstance().getSessionId();
        }
        // Must come after localSession is set, because both the encoded payload and the trace ping
        // read it.
        oneKeyHomeRequest.initTcpMessage();
        return oneKeyHomeRequest;
    }



    public String toJsonStr() {
        String stringResult = "";
        JSONObject json = new JSONObject();
        // The bean is stored under "data" as a JSON string, not as a nested object.
        String jsonStr = JsonUtils.toJson2(this);
        try {
            json.put("sub_type", 0x1c);
            json.put("data", jsonStr);
        } catch (Exception e) {

        } finally {
        }
        // A swallowed JSONException from put leaves the text without the missing keys.
        stringResult = json.toString();
        return stringResult;
    }


    /**
     * The payload is fixed at this call; edits to data afterwards are not sent unless this runs
     * again.
     */
    public void initTcpMessage() {
        //先固定CMD为123
        sendMessage = new TcpSendMessage(123, toJsonStr().getBytes(Charset.forName("utf-8")), "requestvideocallonekeyhome", toJsonStr());
        // Needs to_ids to hold at least one id: only the first id goes to the trace, turned into
        // text with "" +; an empty list throws IndexOutOfBoundsException.
        TraceBean traceBean = TraceBean.createSendCallTcpBean(type,""+data.getTo_ids().get(0),localSession);
        TraceManager.getInstance().sendPing(traceBean);
    }

    public TcpSendMessage getSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(TcpSendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

    public static class OneKeyHomeInfo extends BaseSeriableBean {
        private long from_user_id;
        private List<Long> to_ids;
        private long stamp;
        /**
         * Fixed at "Android" with no accessor, so it cannot be changed from outside this class.
         */
        private String device = "Android";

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
