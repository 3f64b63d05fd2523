package cn.bradalin.tmred.videocall.bean;

/**
 * description:刷新mic的显示
 *
 */

public class RefreshMicState{
}
