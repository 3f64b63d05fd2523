/*
 * Holds an incoming call message: a type plus CallInInfo with the caller's id, name, head URL,
 * source, sig, stamp and server_stamp.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;

public class TcpVideoCallInRequest extends BaseTcpBean {
    public CallInInfo data;

    public String type;

    /**
     * Prints only from_user_id, from_name, source and stamp; a null data throws
     * NullPointerException.
     */
    @Override
    public String toString() {
        return "from_user_id:" + data.from_user_id + ",from_name:" + data.from_name + ",source:" + data.source + ",stamp:" + data.stamp;
    }

    public static class CallInInfo extends BaseSeriableBean {
        public long server_stamp;
        public String sig;
        public String source;
        public String from_name;
        public String from_head_url;
        public long stamp;
        public long from_user_id;
    }
}
