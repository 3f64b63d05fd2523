// Stand-in for com.sina.weibo.sdk.api.share.BaseResponse of the Weibo SDK (not served): Weibo's
// answer (WBConstants.ErrorCode) to a share request.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
    public String transaction;
}
