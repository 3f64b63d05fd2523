/*
 * Runnable that acts on a result code once run: each code is logged under the shared push tag, and
 * only code 0 also asks the HuaweiPushManager singleton to connect again.
 */
package com.evrovan.teemo.push.huawei;

import android.util.Log;

class HuaweiErrorResolveTask implements Runnable {

    final HuaweiPushManager owner;
    final int errorCode;

    HuaweiErrorResolveTask(HuaweiPushManager manager, int errorCode) {
        this.owner = manager;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // Code 0 is logged as the error having been resolved, so a fresh connection is started;
        // the call goes through getInstance() rather than the owner field.
        if (errorCode == 0) {
            Log.i(HuaweiPushManager.TAG + "_PUSH", "错误成功解决");
            HuaweiPushManager.getInstance().connect();
        } else if (errorCode == 13) {
            Log.i(HuaweiPushManager.TAG + "_PUSH", "解决错误过程被用户取消");
        } else if (errorCode == 8) {
            Log.i(HuaweiPushManager.TAG + "_PUSH", "发生内部错误，重试可以解决");
        } else {
            Log.i(HuaweiPushManager.TAG + "_PUSH", "");
        }
    }

}
