/*
 * Runnable that resets the voice preview share state. It calls setSharePopupVisible(true), resets
 * the adapter's play icons, hides the share popup layout and clears the sharing flag.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

/**
 * 分享重置任务
 */
class ShareResetRunnable implements Runnable {
    private final ShareVoicePreviewActivity activity;

    ShareResetRunnable(ShareVoicePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setSharePopupVisible(true);
        activity.adapter.resetPlayIcons();
        activity.sharePopupLayout.setVisibility(View.GONE);
        activity.sharing = false;
    }
}
