/*
 * Holds an incoming message with a type and a CallInInfo giving the caller's id, name, head URL,
 * source, sig, stamp and server_stamp; toString prints four of these fields.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;

public class TcpOtherReceiveMyCall extends BaseTcpBean {
    public CallInInfo data;

    public String type;

    /**
     * Reads data directly, so it throws NullPointerException when data is null.
     */
    @Override
    public String toString() {
        return "from_user_id:" + data.from_user_id + ",from_name:" + data.from_name + ",source:" + data.source + ",stamp:" + data.stamp;
    }

    public static class CallInInfo extends BaseSeriableBean {
        public String sig;
        public String source;
        public String from_name;
        public long server_stamp;
        public long stamp;
        public long from_user_id;
        public String from_head_url;
    }
}
