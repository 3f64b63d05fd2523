/*
 * UI task that sets the activity's noSupportLayout to GONE, which also removes the space it took
 * in the layout.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class ChatViewHideOverlayRetryTask implements Runnable {

    final ChatViewActivity activity;

    ChatViewHideOverlayRetryTask(ChatViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.noSupportLayout.setVisibility(View.GONE);
    }
}
