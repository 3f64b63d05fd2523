package cn.bradalin.tmred.adapter.imageadapter;

import cn.bradalin.tmred.gallery.GalleryItem;

/**
 * Downloads an item's video to the given path off the main thread; the adapter then reports the
 * saved file and closes its progress dialog.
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
        adapter.downloadFile(item.path, path, adapter.handler);
    }
}
