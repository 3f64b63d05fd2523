// Stand-in for com.tencent.callsdk.ILVBCallMemberListener (outside code not served by any registry).
package com.tencent.callsdk;

public interface ILVBCallMemberListener {
}
