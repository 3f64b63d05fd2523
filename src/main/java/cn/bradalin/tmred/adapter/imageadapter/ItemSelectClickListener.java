package cn.bradalin.tmred.adapter.imageadapter;

import android.view.View;

import cn.bradalin.tmred.gallery.GalleryItem;

/**
 * Plays the bound video item when its play icon is clicked.
 */
class ItemSelectClickListener implements View.OnClickListener {
    final ImagePagerAdapter adapter;
    final GalleryItem item;

    ItemSelectClickListener(ImagePagerAdapter adapter, GalleryItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View v) {
        adapter.activity.playVideo(item);
    }
}
