/*
 * Background thread that asks the Huawei push API for the push connection state, using the
 * apiClient of the manager that created it; the returned value is not kept.
 */
package com.evrovan.teemo.push.huawei;

import android.util.Log;

import com.huawei.hms.support.api.push.HuaweiPush;

class PushStateThread extends Thread {

    final HuaweiPushManager owner;

    PushStateThread(HuaweiPushManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        Log.i(HuaweiPushManager.TAG + "_PUSH", "开始获取PUSH连接状态");
        HuaweiPush.HuaweiPushApi.getPushState(owner.apiClient);
    }

}
