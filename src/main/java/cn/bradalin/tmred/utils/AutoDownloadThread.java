/*
 * Runs a direct APK download on its own thread through UpdateManager.downloadApk, then posts the
 * outcome to UpdateManager.handler, which updates the stored state and shows dialogs on the
 * handler's thread.
 */
package cn.bradalin.tmred.utils;

import android.os.Message;

import cn.bradalin.tmred.api.AppConfig;

import java.io.File;

final class AutoDownloadThread extends Thread {
    boolean isAuto;
    String url;
    String version;

    public AutoDownloadThread(boolean isAuto, String url, String version) {
        this.isAuto = isAuto;
        this.url = url;
        this.version = version;
    }

    @Override
    public void run() {
        try {
            // This is set before the download starts because downloadApk and UpdateHandler read
            // the shared flag during the run. An automatic run then skips the failure toasts.
            UpdateManager.isAuto = this.isAuto;
            FileUtils.createDir(AppConfig.apkDir);
            if (this.isAuto) {
                ReportUtils.reportAuto("app", "autoupdatestartdownload");
            }
            UpdateManager.downloadApk(this.url, this.version);
            // Success is judged by the file on disk, under the same "<version>_x1.apk" name that
            // downloadApk writes, and not by its return value.
            File file = new File(AppConfig.apkDir, this.version + "_x1.apk");
            if (file.exists() && file.length() > 0) {
                sleep(1000);
                Message message = new Message();
                message.what = 3;
                UpdateManager.handler.sendMessage(message);
                if (UpdateManager.isAuto) {
                    ReportUtils.reportAuto("app", "autoupdateenddownload");
                }
            } else {
                Message message = new Message();
                message.what = 1;
                UpdateManager.handler.sendMessage(message);
            }
        } catch (Exception e) {
            Message message = new Message();
            message.what = 1;
            UpdateManager.handler.sendMessage(message);
            e.printStackTrace();
        }
    }
}
