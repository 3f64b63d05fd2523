package cn.bradalin.tmred.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * Puts the decoded bitmap into the view. A null result is skipped, and a failure does nothing, so
 * the default background stays.
 */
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
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

    }
}
