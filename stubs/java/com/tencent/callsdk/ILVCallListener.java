// Stand-in for com.tencent.callsdk.ILVCallListener of Tencent's call SDK (never on a registry).
package com.tencent.callsdk;

public interface ILVCallListener {

    void onCallEstablish(int callId);

    void onCallEnd(int callId, int endResult, String endInfo);

    void onException(int exceptionId, int errCode, String errMsg);
}
