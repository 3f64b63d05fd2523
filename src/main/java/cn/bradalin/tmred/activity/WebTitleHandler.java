/*
 * Ignores the message's contents: any message re-applies activity.title to the title text on this
 * handler's thread.
 */
package cn.bradalin.tmred.activity;

import android.os.Handler;
import android.os.Message;

class WebTitleHandler extends Handler {
    final WebActivity activity;

    WebTitleHandler(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.setTitleTv(activity.title);
    }
}
