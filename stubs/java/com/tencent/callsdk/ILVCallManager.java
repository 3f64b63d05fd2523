// Stand-in for com.tencent.callsdk.ILVCallManager (outside code not served by any registry).
package com.tencent.callsdk;

public class ILVCallManager {
}
