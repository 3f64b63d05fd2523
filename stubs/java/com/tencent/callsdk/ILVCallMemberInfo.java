// Stand-in for com.tencent.callsdk.ILVCallMemberInfo (outside code not served by any registry).
package com.tencent.callsdk;

public class ILVCallMemberInfo {
}
