/*
 * Adds no behavior of its own: everything comes from BubbleImageLoadingListener, called with the
 * same adapter, view and url.
 */
package cn.bradalin.tmred.adapter;

import android.widget.ImageView;

/**
 * Shows a chat video's cover and tags the view with its url, so the adapter does not load the same url again
 * (as BubbleImageLoadingListener does for a picture).
 */
class VideoCoverLoadingListener extends BubbleImageLoadingListener {

    VideoCoverLoadingListener(ChatListAdapter adapter, ImageView imageView, String url) {
        super(adapter, imageView, url);
    }
}
