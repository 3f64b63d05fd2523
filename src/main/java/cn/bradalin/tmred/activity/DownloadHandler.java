/*
 * Handles download messages for SetActivity. A what of 1 shows a download-failed toast. A what of
 * 2 shows a network-error toast and deletes x1.apk from the external storage root if it exists.
 * Other codes are ignored.
 */
package cn.bradalin.tmred.activity;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.bradalin.tmred.utils.UiHelper;

import java.io.File;

class DownloadHandler extends Handler {
    final SetActivity activity;

    DownloadHandler(SetActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                UiHelper.showToast("下载失败！");
                break;
            case 2:
                UiHelper.showToast("网络异常，无法下载！");
                // The partial file is looked up by fixed name in the external storage root, not in
                // AppConfig.apkDir.
                File apkFile = new File(Environment.getExternalStorageDirectory(), "x1.apk");
                if (apkFile.exists()) {
                    apkFile.delete();
                    break;
                }
                break;
        }
    }
}
