// Stand-in for com.evrovan.passportsdk.http.ImageDownloadTask (the maker's passport SDK, not
// served): downloads and decodes an image on a background thread, trying 1 + retries times, and
// answers the listener on the main thread (the given message on failure).
package com.evrovan.passportsdk.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadTask {

    private final String url;
    private final ImageDownloaderListener listener;
    private final String failMessage;

    public ImageDownloadTask(String url, ImageDownloaderListener listener, String failMessage) {
        this.url = url;
        this.listener = listener;
        this.failMessage = failMessage;
    }

    public void start(final int retries) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                for (int attempt = 0; attempt <= retries && bitmap == null; attempt++) {
                    bitmap = download();
                }
                deliver(bitmap);
            }
        }, "ImageDownloadTask").start();
    }

    private Bitmap download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            byte[] data = PassportHttpRequest.readAll(connection.getInputStream());
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void deliver(final Bitmap bitmap) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    listener.onSuccess(bitmap);
                } else {
                    listener.onFail(failMessage);
                }
            }
        });
    }
}
