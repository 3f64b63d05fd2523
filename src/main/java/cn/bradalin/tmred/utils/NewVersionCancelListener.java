/*
 * Handles the cancel or exit button of the new-version dialog. For a required update it shuts the
 * app down. Otherwise it ends the flow through the callback and, when there is a download address
 * and the network is Wi-Fi, quietly starts an automatic background download. Both paths report the
 * click and dismiss the shared dialog.
 */
package cn.bradalin.tmred.utils;

import android.view.View;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.bean.ConfigInfoBean;

final class NewVersionCancelListener implements View.OnClickListener {
    final boolean updateRequired;
    final ConfigInfoBean bean;

    NewVersionCancelListener(boolean updateRequired, ConfigInfoBean bean) {
        this.updateRequired = updateRequired;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        // This is true when checkUpdate was asked for a required update, which also labels this
        // button as exit. The callback is not invoked on this path.
        if (this.updateRequired) {
            AppConfig.isDownloading = false;
            ActivityStack.getInstance().exitApp(UpdateManager.context);
            AppConfig.isEnabled = false;
        } else {
            if (UpdateManager.callback != null) {
                UpdateManager.callback.onResult(true);
            }
            if (!Utils.isBlank(this.bean.androidV.url)) {
                String networkName = "nonet";
                // Network type 1 is reported as mobile and 2 as wifi. Any other value counts as
                // nonet.
                if (NetworkUtils.getNetworkType() == 1) {
                    networkName = "mobile";
                } else if (NetworkUtils.getNetworkType() == 2) {
                    networkName = "wifi";
                }
                ReportUtils.reportAuto("app", "autoupdate-" + networkName);
                if (networkName.equals("wifi")) {
                    // A download starts only from state 0 (set by resetAndShowDialog) or state 2
                    // (set after a failure). Storing 1 first keeps a repeated click from starting
                    // a second download.
                    if (UpdateManager.preferenceStore.getAutoUpdate(this.bean.androidV.versionCode) == 0 || UpdateManager.preferenceStore.getAutoUpdate(this.bean.androidV.versionCode) == 2) {
                        UpdateManager.preferenceStore.saveAutoUpdate(this.bean.androidV.versionCode, 1);
                        UpdateManager.startAutoDownload(this.bean.androidV.url, this.bean.androidV.versionCode, true);
                    }
                }
            }
        }
        ReportUtils.reportClick("app", "appcancelnewversion");
        UpdateManager.dialog.dismiss();
    }
}
