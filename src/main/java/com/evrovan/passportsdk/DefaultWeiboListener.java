/*
 * Relays passport login outcomes to WeiboAssistActivity.finishWithResult: failures pass their code
 * and message, and successes pass ERR_CODE_OK with the result turned into JSON text.
 */
package com.evrovan.passportsdk;

import com.evrovan.passportsdk.activity.WeiboAssistActivity;

import org.json.JSONObject;

final class DefaultWeiboListener implements IResponseUIListener {

    @Override
    public void onFail(int code, String message) {
        WeiboAssistActivity.finishWithResult(code, message);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        WeiboAssistActivity.finishWithResult(PassportConstant.ERR_CODE_OK, jsonObject.toString());
    }

}
