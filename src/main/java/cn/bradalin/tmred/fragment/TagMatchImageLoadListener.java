/*
 * Thumbnail load listener that updates an ImageView only while the view is still tagged with the
 * loaded path. This way a recycled grid cell that has moved on to another image is not overwritten
 * by a late result.
 */
package cn.bradalin.tmred.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.gallery.ThumbnailLoader;

class TagMatchImageLoadListener implements ThumbnailLoader.ImageLoadListener {
        private final PhotoGridFragment.GridAdapter adapter;

        TagMatchImageLoadListener(PhotoGridFragment.GridAdapter adapter) {
            this.adapter = adapter;
        }
        @Override
        public void onImageLoaded(String path, ImageView imageView,
                                  Bitmap bitmap) {
            String tag = (String) imageView.getTag();
            // A view whose tag is null or names a different path is left untouched.
            if (bitmap != null && tag != null && tag.equals(path)) {
                imageView.setImageBitmap(bitmap);
            } else if (tag != null && tag.equals(path)) {
                // A null bitmap for the view's current path gets the default avatar.
                imageView.setImageResource(R.drawable.defalutavatar);
            }
        }
    }
