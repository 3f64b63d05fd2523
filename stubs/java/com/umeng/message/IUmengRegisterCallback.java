// Stand-in for com.umeng.message.IUmengRegisterCallback of Umeng push (not served).
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
