/*
 * Holds an incoming invitation: a type and InviteInfo with the inviter's id, name, head URL,
 * source, sig, room id, stamp and server_stamp.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;

/**
 * 收到的视频通话邀请
 */
public class TcpVideoCallInviteMeRequest extends BaseTcpBean {

    public String type;
    public InviteInfo data;

    public static class InviteInfo extends BaseSeriableBean {
        public long stamp;
        public String sig;
        public String from_head_url;
        public String room_id;
        public long from_user_id;
        public String from_name;
        public String source;
        public long server_stamp;
    }
}
