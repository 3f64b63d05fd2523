/*
 * Fetches an image on a background thread and caches it in the loading-image directory, under a
 * name built from the bean's end time.
 */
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
            // The address is the static UpdateManager.url, which downloadLoadingImage decodes just
            // before starting this runnable. It is not read from the bean.
            URLConnection connection = new URL(UpdateManager.url).openConnection();
            connection.connect();
            Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            if (bitmap != null) {
                String imagePath = AppConfig.loadingDir + this.bean.getEnd_time() + "_loading_img.jpg";
                // The directory is cleared only after a bitmap decodes. A failed fetch keeps the
                // previous image, and a success leaves only the new one.
                FileUtils.clearDirectory(AppConfig.loadingDir, false);
                ImageUtils.saveBitmapAsPng(imagePath, bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
