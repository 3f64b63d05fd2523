/*
 * Runnable that, when run, sets the voice preview screen's volume layout to GONE, hiding it and
 * removing its space from the layout.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

/**
 * 隐藏视图任务
 */
class HideViewRunnable implements Runnable {
    private final ShareVoicePreviewActivity activity;

    HideViewRunnable(ShareVoicePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.voiceVolumeLayout.setVisibility(View.GONE);
    }
}
