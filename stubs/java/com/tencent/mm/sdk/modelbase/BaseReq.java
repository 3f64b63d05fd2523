// Stand-in for com.tencent.mm.sdk.modelbase.BaseReq of the old WeChat SDK (not served): a request
// handed to WeChat, named by its transaction.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
