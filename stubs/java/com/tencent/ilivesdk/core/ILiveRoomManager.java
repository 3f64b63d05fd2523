// Stand-in for com.tencent.ilivesdk.core.ILiveRoomManager (outside code not served by any registry).
package com.tencent.ilivesdk.core;

public class ILiveRoomManager {
}
