/*
 * Handles the answer to a confirm dialog about playing column audio. Confirming sets the shared
 * music player's Wi-Fi-connected flag to true and then plays the stored url. Cancelling sets the
 * flag to false and plays nothing.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.dialog.DialogUtils;

class ColumnSubscribeDialogCallback implements DialogUtils.ConfirmCallback {
    final NewsColumnActivity activity;
    final String url;

    ColumnSubscribeDialogCallback(NewsColumnActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onConfirm() {
        this.activity.musicPlayer.setWifiConnected(true);
        this.activity.musicPlayer.play(this.url);
    }

    @Override
    public void onCancel() {
        this.activity.musicPlayer.setWifiConnected(false);
    }
}
