package cn.bradalin.tmred.adapter.imageadapter;

import android.view.View;

import cn.bradalin.tmred.gallery.GalleryItem;

/**
 * Passes the bound item to the activity's selection handler when its view is clicked.
 */
class ItemSelectClickListener implements View.OnClickListener {
    final ImagePagerAdapter adapter;
    final GalleryItem item;

    ItemSelectClickListener(ImagePagerAdapter adapter, GalleryItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View v) {
        adapter.activity.selectItem(item);
    }
}
