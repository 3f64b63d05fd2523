/*
 * Refreshes a download dialog's size labels from the progress bar's current progress and maximum,
 * formatted with Utils.formatFileSize; the message's content is not read, so any message triggers
 * a refresh.
 */
package cn.bradalin.tmred.views;

import android.os.Handler;
import android.os.Message;

import cn.bradalin.tmred.utils.Utils;

class ProgressHandler extends Handler {
    final ProgressDialogView view;

    ProgressHandler(ProgressDialogView progressdialogview) {
        view = progressdialogview;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        int progress = view.progressBar.getProgress();
        int max = view.progressBar.getMax();
        view.downloadText.setText((new StringBuilder()).append("").append(Utils.formatFileSize((long) progress)).toString());
        view.totalText.setText((new StringBuilder()).append("").append(Utils.formatFileSize((long) max)).toString());
    }
}
