/*
 * Image-loader callback for one page: it shows the progress bar when loading starts and, on
 * completion, hides it and stores the bitmap in bitmaps[0]. The one-element array is shared with
 * ImageLongClickListener, which reads slot 0 at press time. A failed load changes nothing.
 */
package cn.bradalin.tmred.adapter.imageadapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadProgressListener extends SimpleImageLoadingListener {
    final ImagePagerAdapter adapter;
    final ProgressBar progressBar;
    final Bitmap[] bitmaps;

    ImageLoadProgressListener(ImagePagerAdapter adapter, ProgressBar bar, Bitmap[] bitmaps) {
        this.adapter = adapter;
        this.progressBar = bar;
        this.bitmaps = bitmaps;
    }

    public void onLoadingStarted(String imageUri, View view) {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {

    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        bitmaps[0] = loadedImage;
        progressBar.setVisibility(View.GONE);
    }
}
