/*
 * Moves the DownloadManager enqueue off the calling thread. If creating the APK directory throws,
 * message 1 is posted to UpdateManager.handler instead.
 */
package cn.bradalin.tmred.utils;

import android.os.Message;

import cn.bradalin.tmred.api.AppConfig;

final class DownloadThread extends Thread {
    String url;
    String version;

    public DownloadThread(String url, String version) {
        this.url = url;
        this.version = version;
    }

    @Override
    public void run() {
        try {
            FileUtils.createDir(AppConfig.apkDir);
            // enqueueDownload catches its own exceptions and posts its own messages.
            UpdateManager.enqueueDownload(this.url, this.version);
        } catch (Exception e) {
            Message message = new Message();
            message.what = 1;
            UpdateManager.handler.sendMessage(message);
            e.printStackTrace();
        }
    }
}
