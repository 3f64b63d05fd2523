/*
 * Background thread that requests a push token through the Huawei push API and blocks in await()
 * until the result arrives, so the wait happens here instead of on the thread that starts it.
 */
package com.evrovan.teemo.push.huawei;

import android.util.Log;

import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

class TokenFetchThread extends Thread {

    final HuaweiPushManager owner;

    TokenFetchThread(HuaweiPushManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        Log.i(HuaweiPushManager.TAG + "_PUSH", "同步接口获取push token");
        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(owner.apiClient);
        TokenResult result = tokenResult.await();
        // A return code of 0 is the only case that logs anything; the token itself is neither
        // stored nor broadcast by this thread.
        if (result.getTokenRes().getRetCode() == 0) {
            Log.i(HuaweiPushManager.TAG + "_PUSH", "");
        }
    }

}
