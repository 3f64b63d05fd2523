/*
 * Holds the reply to an outgoing call apply. RespCallRequest carries the caller id, a server
 * stamp, a sig and one Resp2UserBean per target, each with a target id, stat and camera_stat.
 * Serialisation matches the request classes: the whole bean goes as a string under "data", with
 * sub_type 28. All fields are public, and sendMessage stays null until initTcpMessage is called.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;

import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONObject;

public class TcpVideoCallOutResponse extends BaseTcpBean {
    public RespCallRequest data;

    /**
     * This class sets no values or meanings for stat and camera_stat; they are plain ints.
     */
    public static class Resp2UserBean extends BaseSeriableBean {
        public long to_id;
        public int stat;
        public int camera_stat;
    }

    public static class RespCallRequest extends BaseSeriableBean {
        public long from_user_id;
        public long server_stamp;
        public String sig;
        public List<Resp2UserBean> resp;
    }

    public String type = "apply_resp";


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

    public transient TcpSendMessage sendMessage;

    /**
     * toJsonStr is called twice, once for the UTF-8 bytes and once for the text. This class never
     * calls this method itself.
     */
    public void initTcpMessage() {
        sendMessage = new TcpSendMessage(123,
                toJsonStr().getBytes(Charset.forName("utf-8")),
                "responsevideocallout",
                toJsonStr());
    }

    public TcpSendMessage getSendMessage() {
        return sendMessage;
    }

    public void setSendMessage(TcpSendMessage sendMessage) {
        this.sendMessage = sendMessage;
    }

}
