/*
 * TCP bean whose type defaults to home_abort, carrying the sender's id, name and avatar url, a
 * source, local and server stamps and a sig string.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;

/**
 * description:超过一段时间对方没有接听的处理
 */

public class TcpHomeAbort extends BaseTcpBean {

    public String type = "home_abort";
    public TcpHomeAbortRequest data;

    /**
     * Static nested, so it can be built without a TcpHomeAbort instance.
     */
    public static class TcpHomeAbortRequest extends BaseSeriableBean {
        public long from_user_id;
        public String from_name;
        public String from_head_url;
        public String source;
        public long stamp;
        public long server_stamp;
        public String sig;
    }
}
