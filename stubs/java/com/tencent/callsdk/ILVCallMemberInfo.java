// Stand-in for com.tencent.callsdk.ILVCallMemberInfo of Tencent's call SDK (never on a registry):
// one member of a call.
package com.tencent.callsdk;

public class ILVCallMemberInfo {

    private final String id;
    private boolean join;
    private boolean cameraEnable;
    private boolean micEnable;
    private long timeStamp;

    public ILVCallMemberInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    public boolean isCameraEnable() {
        return cameraEnable;
    }

    public void setCameraEnable(boolean cameraEnable) {
        this.cameraEnable = cameraEnable;
    }

    public boolean isMicEnable() {
        return micEnable;
    }

    public void setMicEnable(boolean micEnable) {
        this.micEnable = micEnable;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "id:" + id + ",join:" + join + ",camera:" + cameraEnable + ",mic:" + micEnable + ",timeStamp:" + timeStamp;
    }
}
