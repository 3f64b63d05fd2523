/*
 * UI task that hides noSupportLayout. GONE also frees the space it occupied.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

class ChatViewHideOverlayTask implements Runnable {

    final ChatViewActivity activity;

    ChatViewHideOverlayTask(ChatViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.noSupportLayout.setVisibility(View.GONE);
    }
}
