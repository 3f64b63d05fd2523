/*
 * Receives a decoded bitmap from the Fresco image pipeline and shows a copy of it in an image
 * view. Failures are ignored and leave the view as it was.
 */
package cn.bradalin.tmred.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

class ImageViewBitmapSubscriber extends BaseBitmapDataSubscriber {

    private final NewsDetailsVideoFragment fragment;
    private final ImageView imageView;

    ImageViewBitmapSubscriber(NewsDetailsVideoFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        if (bitmap != null) {
            // getConfig can return null, and copy needs a config, so ARGB_8888 is used as the
            // fallback.
            Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
            // BaseBitmapDataSubscriber releases the pipeline's bitmap after this callback returns,
            // so the view gets its own immutable copy.
            Bitmap copy = bitmap.copy(config, false);
            // copy returns null when it cannot be made, and the view is then left unchanged.
            if (copy != null) {
                imageView.setImageBitmap(copy);
            }
        }
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

    }
}
