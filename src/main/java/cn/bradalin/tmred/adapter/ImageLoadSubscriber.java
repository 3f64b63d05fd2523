/*
 * Receives the decoded bitmap for a cover image requested by NewsListAdapter.loadImage and puts a
 * copy of it into the target view. Callbacks arrive through the executor given at subscribe time,
 * which is the main-thread executor, so touching the view here is allowed.
 */
package cn.bradalin.tmred.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

class ImageLoadSubscriber extends BaseBitmapDataSubscriber {
    final NewsListAdapter adapter;
    final ImageView imageView;

    ImageLoadSubscriber(NewsListAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The pipeline recycles the bitmap once this callback returns, so the view gets its own copy.
        imageView.setImageBitmap(bitmap.copy(
                bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false));
    }

    /**
     * Failures are ignored, so the view keeps the default background that loadImage set before the
     * request.
     */
    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

    }
}
