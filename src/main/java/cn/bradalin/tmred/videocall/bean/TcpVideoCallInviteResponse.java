/*
 * Holds the reply to an "invite" command: the sender's stamp, sig, from_user_id and server_stamp,
 * plus a resp list giving each receiver's to_id, stat and camera_stat.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;

import java.util.List;

/**
 * 视频通话邀请-回复
 */
public class TcpVideoCallInviteResponse extends BaseTcpBean {

    public String type = "invite_resp";

    public RespCallRequest data;

    public static class RespCallRequest  extends BaseSeriableBean{
        public long stamp;
        public String sig;
        public long from_user_id;
        public long server_stamp;
        public List<Resp2UserBean> resp;
    }

    public static class Resp2UserBean  extends BaseSeriableBean{
        public long to_id;
        public int stat;
        public int camera_stat;
    }
}
