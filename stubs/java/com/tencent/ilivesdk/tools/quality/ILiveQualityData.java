// Stand-in for com.tencent.ilivesdk.tools.quality.ILiveQualityData of Tencent iLive (never on a
// registry): a call's traffic figures. The stand-in engine sends and receives nothing, so only the
// times are non-zero.
package com.tencent.ilivesdk.tools.quality;

public class ILiveQualityData {

    private final long startTime;
    private final long endTime;

    public ILiveQualityData(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getSendKbps() {
        return 0;
    }

    public int getRecvKbps() {
        return 0;
    }

    public int getSendLossRate() {
        return 0;
    }

    public int getRecvLossRate() {
        return 0;
    }

    public int getAppCPURate() {
        return 0;
    }

    public int getSysCPURate() {
        return 0;
    }

    public int getUpFPS() {
        return 0;
    }
}
