/*
 * A serialisable bean that holds a single sig string.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.videocall.base.BaseSeriableBean;

public class VideoCallSig extends BaseSeriableBean {
    public String sig;
}
