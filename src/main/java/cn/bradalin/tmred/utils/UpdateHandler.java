/*
 * Turns the result messages from the download threads and UpdateManager into per-version state in
 * UpdateManager.preferenceStore, keyed by the configInfo version code. The handler is created in
 * UpdateManager.init, so it runs on that thread's looper, where toasts and dialogs can be shown.
 */
package cn.bradalin.tmred.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UpdateHandler extends Handler {
    UpdateHandler() {
    }

    // 1: download failed, 2: network error, 3: download finished, 4: download started
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Both failure cases do the same three things. They clear the downloaded flag, store
            // state 2 so that startUpdate or the Wi-Fi auto path can retry, and delete the APK.
            case 1:
                UpdateManager.preferenceStore.setDownLoad(UpdateManager.configInfo.androidV.versionCode, false);
                if (!UpdateManager.isAuto) {
                    Toast.makeText(UpdateManager.context, "下载失败！", Toast.LENGTH_SHORT).show();
                }
                UpdateManager.preferenceStore.saveAutoUpdate(UpdateManager.configInfo.androidV.versionCode, 2);
                UpdateManager.deleteApk();
                return;
            case 2:
                if (!UpdateManager.isAuto) {
                    Toast.makeText(UpdateManager.context, "网络异常，无法下载！", Toast.LENGTH_SHORT).show();
                }
                UpdateManager.preferenceStore.setDownLoad(UpdateManager.configInfo.androidV.versionCode, false);
                UpdateManager.preferenceStore.saveAutoUpdate(UpdateManager.configInfo.androidV.versionCode, 2);
                UpdateManager.deleteApk();
                return;
            case 3:
                // The stored size is UpdateManager.max, which only the direct downloads assign.
                // checkUpdate later trusts the file only if it is marked downloaded and this size
                // is above zero.
                UpdateManager.preferenceStore.saveAutoUpdate(UpdateManager.configInfo.androidV.versionCode, 4);
                UpdateManager.preferenceStore.saveApkSize(UpdateManager.configInfo.androidV.versionCode, UpdateManager.max);
                UpdateManager.preferenceStore.setDownLoad(UpdateManager.configInfo.androidV.versionCode, true);
                UpdateManager.showInstallDialog(UpdateManager.configInfo);
                return;
            case 4:
                UiHelper.showToast("开始下载");
                return;
            default:
                return;
        }
    }
}
