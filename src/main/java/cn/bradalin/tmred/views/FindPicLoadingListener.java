/*
 * Image loader listener for a found local photo that applies the loaded bitmap only when the
 * view's tag still equals the path captured at construction.
 */
package cn.bradalin.tmred.views;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Load of a found local photo: the bitmap is shown only while the image view still stands for
 * the same photo, since a recycled row may have been bound to another one meanwhile.
 */
class FindPicLoadingListener extends SimpleImageLoadingListener {
    final FeedDataView.FindPicView owner;
    final String path;

    FindPicLoadingListener(FeedDataView.FindPicView owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        Object tag = view.getTag();
        // A null tag, or one whose string now names another path, drops the bitmap; the view must
        // be an ImageView whose tag's toString gives its path.
        if (tag != null && tag.toString().equals(path)) {
            ((ImageView) view).setImageBitmap(loadedImage);
        }
    }
}
