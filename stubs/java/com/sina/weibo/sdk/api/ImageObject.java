// Stand-in for com.sina.weibo.sdk.api.ImageObject of the Weibo SDK (not served): a picture as PNG
// bytes or a file path.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {

    public byte[] imageData;
    public String imagePath;

    public void setImageObject(Bitmap bitmap) {
        imageData = png(bitmap);
    }
}
