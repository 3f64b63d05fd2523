/*
 * Handles the install button: it opens the installer for "<versionCode>_x1.apk", ends the update
 * flow through the callback, reports the click and closes the install dialog.
 */
package cn.bradalin.tmred.utils;

import android.view.View;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ConfigInfoBean;

import java.io.File;

final class InstallClickListener implements View.OnClickListener {
    final ConfigInfoBean bean;

    InstallClickListener(ConfigInfoBean configInfoBean) {
        this.bean = configInfoBean;
    }

    @Override
    public void onClick(View view) {
        UpdateManager.installApk(new File(AppConfig.apkDir, this.bean.androidV.versionCode + "_x1.apk"));
        if (UpdateManager.callback != null) {
            UpdateManager.callback.onResult(true);
        }
        ReportUtils.reportClick("app", "appautoupdateinstall");
        // This is the dialog instance that showInstallDialog created.
        UpdateManager.dialog.dismiss();
    }
}
