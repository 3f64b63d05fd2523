// Stand-in for com.tencent.callsdk.ILVIncomingNotification (outside code not served by any registry).
package com.tencent.callsdk;

public class ILVIncomingNotification {
}
