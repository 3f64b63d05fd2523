/*
 * Merges one cloud album page into the fragment reached through outerCallback.parent.fragment. It
 * stores the more-pages flag, appends any items to mediaList and refreshes the adapter, then ends
 * the load-more state on every path.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.activity.CloudAlbumActivity;
import cn.bradalin.tmred.gallery.GalleryItem;

import java.util.List;

class CloudAlbumLoadCallback implements CloudAlbumActivity.AlbumLoadListener {
    final RetryLoadRunnable outerCallback;

    CloudAlbumLoadCallback(RetryLoadRunnable outerCallback) {
        this.outerCallback = outerCallback;
    }

    /**
     * hasMore is stored before the size check, so an empty or null page still updates it.
     * onLoadMoreComplete then runs with the stored value.
     */
    @Override
    public void onAlbumLoaded(List<GalleryItem> items, boolean hasMore) {
        this.outerCallback.parent.fragment.hasMore = hasMore;
        if (items != null && items.size() > 0) {
            this.outerCallback.parent.fragment.mediaList.addAll(items);
            this.outerCallback.parent.fragment.adapter.notifyDataSetChanged();
        }
        this.outerCallback.parent.fragment.onLoadMoreComplete(this.outerCallback.parent.fragment.hasMore);
    }

    /**
     * Leaves hasMore as it was and only ends the load-more state.
     */
    @Override
    public void onAlbumEmpty() {
        this.outerCallback.parent.fragment.onLoadMoreComplete(this.outerCallback.parent.fragment.hasMore);
    }
}
