package cn.bradalin.tmred.videocall.base;

import java.io.Serializable;

/**
 * device defaults to "Android" on every TCP bean unless overwritten.
 */
public class BaseTcpBean implements Serializable {

    private static final long serialVersionUID = -1L;


    /**
     * 设备类型
     */
    public String device = "Android";

    public String localSession;


    /**
     * 用于log的统计
     */
    public long logStamp;
}
