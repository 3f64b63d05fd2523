package cn.bradalin.tmred.utils;

import android.os.Message;

import cn.bradalin.tmred.api.AppConfig;

final class DownloadThread extends Thread {
    String url;
    String version;

    public DownloadThread(String str, String str2) {
        this.url = str;
        this.version = str2;
    }

    @Override
    public void run() {
        try {
            FileUtils2.createDir(AppConfig.apkDir);
            UpdateManager.enqueueDownload(this.url, this.version);
        } catch (Exception e) {
            Message message = new Message();
            message.what = 1;
            UpdateManager.handler.sendMessage(message);
            e.printStackTrace();
        }
    }
}
