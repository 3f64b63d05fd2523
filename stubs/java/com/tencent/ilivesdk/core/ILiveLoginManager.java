// Stand-in for com.tencent.ilivesdk.core.ILiveLoginManager (outside code not served by any registry).
package com.tencent.ilivesdk.core;

public class ILiveLoginManager {
}
