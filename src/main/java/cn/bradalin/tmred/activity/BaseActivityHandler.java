/*
 * Handler for BaseActivity, bound to the looper of the thread that creates it. Message what 1
 * calls the activity's hideToastTv, and every other message is ignored.
 */
package cn.bradalin.tmred.activity;

import android.os.Handler;
import android.os.Message;

class BaseActivityHandler extends Handler {
    final BaseActivity activity;

    BaseActivityHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Senders post what 1, possibly delayed, to hide the toast.
                this.activity.hideToastTv();
                return;
            default:
                return;
        }
    }
}
