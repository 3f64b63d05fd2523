/*
 * Long-press handler on a zoomable page: it opens the save options with type 1 and whatever
 * bitmaps[0] holds at that moment, which ImageLoadProgressListener fills in when loading
 * completes. Returning false leaves the long click unconsumed.
 */
package cn.bradalin.tmred.adapter.imageadapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import cn.bradalin.tmred.imagezoom.ImageViewTouch;

class ImageLongClickListener implements View.OnLongClickListener {
    final ImagePagerAdapter adapter;
    final ImageViewTouch touchView;
    final int position;
    final Bitmap[] bitmaps;
    final LinearLayout layout;

    ImageLongClickListener(ImagePagerAdapter adapter, ImageViewTouch touch, int i, Bitmap[] bitmaps, LinearLayout layout) {
        this.adapter = adapter;
        this.touchView = touch;
        this.position = i;
        this.bitmaps = bitmaps;
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.showSaveOptions(1, touchView, position, bitmaps[0], null, layout);
        return false;
    }
}
