// Stand-in for com.tencent.ilivesdk.ILiveSDK (outside code not served by any registry).
package com.tencent.ilivesdk;

public class ILiveSDK {
}
