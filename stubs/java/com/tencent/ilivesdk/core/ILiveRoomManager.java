// Stand-in for com.tencent.ilivesdk.core.ILiveRoomManager of Tencent iLive (never on a registry):
// the quality figures of the call that is on (null when none is).
package com.tencent.ilivesdk.core;

import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.tools.quality.ILiveQualityData;

public class ILiveRoomManager {

    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    public ILiveQualityData getQualityData() {
        long start = ILVCallManager.getInstance().getCallStartTime();
        return start == 0L ? null : new ILiveQualityData(start, System.currentTimeMillis());
    }
}
