package cn.bradalin.tmred.adapter.imageadapter;

import cn.bradalin.tmred.gallery.GalleryItem;

/**
 * Re-shows an item's media from a new path, always into the adapter's current view.
 */
class ReloadImageRunnable implements Runnable {
    final ImagePagerAdapter adapter;
    final GalleryItem item;
    final String path;

    ReloadImageRunnable(ImagePagerAdapter adapter, GalleryItem item, String path) {
        this.adapter = adapter;
        this.item = item;
        this.path = path;
    }

    public void run() {
        adapter.showMedia(item.mediaType, path, adapter.currentView);
    }
}
