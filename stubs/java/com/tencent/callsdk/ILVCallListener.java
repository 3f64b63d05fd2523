// Stand-in for com.tencent.callsdk.ILVCallListener (outside code not served by any registry).
package com.tencent.callsdk;

public interface ILVCallListener {
}
