// Stand-in for com.tencent.callsdk.ILVBCallMemberListener of Tencent's call SDK (never on a
// registry).
package com.tencent.callsdk;

public interface ILVBCallMemberListener {

    void onMemberEvent(String id, boolean isEnter);

    void onCameraEvent(String id, boolean enable);

    void onMicEvent(String id, boolean enable);
}
