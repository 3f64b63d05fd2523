/*
 * Image loading callback for a picture in a chat bubble. On a completed load it puts the bitmap
 * into the bubble's image view and tags the view with the url it was given.
 */
package cn.bradalin.tmred.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a chat picture in its bubble and tags the view with its url, so the adapter does not load the same url again.
 */
class BubbleImageLoadingListener extends SimpleImageLoadingListener {
    final ChatListAdapter adapter;
    final ImageView imageView;
    final String url;

    BubbleImageLoadingListener(ChatListAdapter adapter, ImageView imageView, String url) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // The bitmap is set here rather than left to the loader's own display step.
        imageView.setImageBitmap(bitmap);
        // Only the completion callback is overridden, so a failed or cancelled load leaves the
        // view without the url tag.
        imageView.setTag(url);
    }
}
