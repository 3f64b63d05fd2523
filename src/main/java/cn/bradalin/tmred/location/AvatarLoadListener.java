/*
 * Image-loading callback tied to one marker and the address it requested. Only a completed load
 * acts, tagging the marker's babyIcon with that address; start, failure and cancel leave the tag
 * as it was.
 */
package cn.bradalin.tmred.location;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Marks the marker's avatar with the address it shows once loaded, so the same address is not
 * loaded again.
 */
class AvatarLoadListener implements ImageLoadingListener {
    final BabyMarker target;
    final String url;

    AvatarLoadListener(BabyMarker target, String url) {
        this.target = target;
        this.url = url;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The tag is url from the constructor, not the imageUri the loader reports.
        target.babyIcon.setTag(url);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
