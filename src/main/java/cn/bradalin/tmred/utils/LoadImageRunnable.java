package cn.bradalin.tmred.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.LoadImgBean;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

final class LoadImageRunnable implements Runnable {
    final LoadImgBean bean;

    LoadImageRunnable(LoadImgBean loadImgBean) {
        this.bean = loadImgBean;
    }

    @Override
    public void run() {
        try {
            URLConnection openConnection = new URL(UpdateManager.url).openConnection();
            openConnection.connect();
            Bitmap decodeStream = BitmapFactory.decodeStream(openConnection.getInputStream());
            if (decodeStream != null) {
                String str = AppConfig.loadingDir + this.bean.getEnd_time() + "_loading_img.jpg";
                FileUtils.clearDirectory(AppConfig.loadingDir, false);
                ImageUtils.saveBitmapAsPng(str, decodeStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
