/*
 * TCP bean carrying one string payload in the shared JSON envelope.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.videocall.base.BaseTcpBean;

/**
 * description:推送服务
 */

public class PushBean extends BaseTcpBean{

    public String payload;
}
