/*
 * Finishes a start that the non-Wi-Fi warning deferred: on confirm it resumes the album at the
 * listener's stored position and reports onStarted, as the direct path does; cancel does nothing.
 */
package cn.bradalin.tmred.adapter;

import cn.bradalin.tmred.dialog.DialogUtils;

class DownloadDialogCallback implements DialogUtils.ConfirmCallback {
    final DownloadClickListener parent;

    DownloadDialogCallback(DownloadClickListener downloadClickListener) {
        this.parent = downloadClickListener;
    }

    @Override
    public void onConfirm() {
        // 开始下载
        this.parent.adapter.downloadAlbum(parent.position);
        this.parent.adapter.listener.onStarted();
    }

    @Override
    public void onCancel() {

    }
}
