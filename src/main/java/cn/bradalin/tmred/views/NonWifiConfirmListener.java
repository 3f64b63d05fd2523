package cn.bradalin.tmred.views;

import cn.bradalin.tmred.dialog.DialogUtils;

/**
 * Answer to the "not on Wi-Fi" question before the morning report plays: confirming remembers the
 * consent for this connection and plays the report.
 */
class NonWifiConfirmListener implements DialogUtils.ConfirmCallback {
    final FlowView.MorningView view;
    final String url;

    NonWifiConfirmListener(FlowView.MorningView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void onConfirm() {
        view.musicService.setWifiConnected(true);
        view.musicService.play(url);
    }

    @Override
    public void onCancel() {
    }
}
