/*
 * Handles a long press on a GIF page. It derives the encoded cache key for the URL, looks the
 * bytes up in the image pipeline's main disk cache, and decodes them with BitmapFactory into a
 * still Bitmap. It then passes that bitmap (possibly null), the URL, view, position and save
 * layout to the adapter's showSaveOptions with save type 2.
 */
package cn.bradalin.tmred.adapter.imageadapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.FileInputStream;

class GifLongClickListener implements View.OnLongClickListener {
    final ImagePagerAdapter owner;

    final String path;
    final SimpleDraweeView imageView;
    final int position;
    final LinearLayout container;

    GifLongClickListener(ImagePagerAdapter imagePagerAdapter, String url, SimpleDraweeView imageView, int position, LinearLayout saveLayout) {
        this.owner = imagePagerAdapter;
        path = url;
        this.imageView = imageView;
        this.position = position;
        container = saveLayout;
    }

    @Override
    public boolean onLongClick(View view) {
        Bitmap bitmap = null;
        ImageRequest imageRequest = ImageRequest.fromUri(path);

        // The lookup only finds a file if this key equals the one under which the pipeline stored
        // the bytes for this URI; a null caller context is passed.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, null);

        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        // If the gif is not in the disk cache (one on the phone, or evicted) or decoding fails,
        // bitmap stays null and the options are still shown.
        if (resource != null) {
            try {
                // If the cache returns any resource type other than FileBinaryResource, the cast
                // fails inside the try and bitmap stays null.
                FileInputStream inputStream = new FileInputStream(((FileBinaryResource) resource).getFile());
                bitmap = BitmapFactory.decodeStream(inputStream);


            } catch (Exception e) {

            }
        }

                owner.showSaveOptions(2, imageView, position, bitmap, path,container);
                // Returning false leaves the long press unconsumed, so the view may still report a
                // click when the finger lifts.
                return false;
    }
}
