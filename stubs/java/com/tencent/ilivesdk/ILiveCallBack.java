// Stand-in for com.tencent.ilivesdk.ILiveCallBack of Tencent iLive (never on a registry).
package com.tencent.ilivesdk;

public interface ILiveCallBack<T> {

    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
