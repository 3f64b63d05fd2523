// Stand-in for com.tencent.mm.sdk.modelbase.BaseResp of the old WeChat SDK (not served): WeChat's
// answer (errCode 0 ok, -2 cancelled, -3 send failed, -4 denied) to a request.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
}
