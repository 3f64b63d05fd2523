package cn.bradalin.tmred.videocall.bean;

/**
 * description:禁用tcp
 *
 */

public class EnableTcp{
}
