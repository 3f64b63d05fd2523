/*
 * Cancel button of the share dialog on the voice preview screen. It calls
 * setSharePopupVisible(true) and then cancels the dialog without requesting any share.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * 分享取消监听器
 */
class ShareCancelListener implements View.OnClickListener {
    private final ShareVoicePreviewActivity activity;
    private final AlertDialog dialog;

    ShareCancelListener(ShareVoicePreviewActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.setSharePopupVisible(true);
        dialog.cancel();
    }
}
