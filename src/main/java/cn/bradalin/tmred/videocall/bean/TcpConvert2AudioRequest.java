/*
 * TCP bean with a type string plus the call id and sender id of the request.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.videocall.base.BaseSeriableBean;
import cn.bradalin.tmred.videocall.base.BaseTcpBean;

/**
 * description:视频通话切换到语音通话
 *
 */

public class TcpConvert2AudioRequest extends BaseTcpBean {

    public String type;
    public CallInInfo data;

    /**
     * Non-static inner class, so each CallInInfo can be created only through an enclosing
     * TcpConvert2AudioRequest instance.
     */
    public class CallInInfo extends BaseSeriableBean {
        public long call_id;
        public long from_user_id;
    }
}
