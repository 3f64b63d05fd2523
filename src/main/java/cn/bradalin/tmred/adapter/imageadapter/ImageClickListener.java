package cn.bradalin.tmred.adapter.imageadapter;

import android.view.View;
import android.widget.ImageView;

/**
 * Routes a tap to one of two adapter handlers, chosen by useImageViewClick at click time.
 */
class ImageClickListener  implements View.OnClickListener  {
    final ImagePagerAdapter adapter;
    final int position;
    final ImageView imageView;

    ImageClickListener (ImagePagerAdapter adapter, int position, ImageView imageView) {
        this.adapter = adapter;
        this.position = position;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        if ((adapter.useImageViewClick)) {
            // The item is looked up at click time, so position must still be inside items.
            adapter.imageViewClick(position, adapter.items.get(position).url, imageView);
        } else {
            adapter.handleImageClick(position, adapter.items.get(position).url, imageView);
        }
    }
}
