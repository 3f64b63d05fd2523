package cn.bradalin.tmred.videocall.bean;

/**
 * description:家发来的退出不用刷视频模式
 *
 */

public class CancelHomeTcpMsg{
}
