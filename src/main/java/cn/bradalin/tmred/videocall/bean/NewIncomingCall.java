/*
 * Plain holder for an incoming call's id, call type and the SDK notification that announced it.
 */
package cn.bradalin.tmred.videocall.bean;

import com.tencent.callsdk.ILVIncomingNotification;

/**
 * description:新来电
 *
 */

public class NewIncomingCall {

    public int callId;
    public int callType;
    public ILVIncomingNotification notification;
}
