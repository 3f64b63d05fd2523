// Stand-in for com.tencent.callsdk.ILVIncomingListener of Tencent's call SDK (never on a registry).
package com.tencent.callsdk;

public interface ILVIncomingListener {

    void onNewIncomingCall(int callId, int callType, ILVIncomingNotification notification);
}
