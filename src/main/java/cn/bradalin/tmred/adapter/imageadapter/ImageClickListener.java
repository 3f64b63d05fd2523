package cn.bradalin.tmred.adapter.imageadapter;

import android.view.View;
import android.widget.ImageView;

/**
 * Routes a tap on the select mark: multi-select toggles the item, otherwise it becomes the single
 * selection.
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
        if ((adapter.selectable)) {
            // The item is looked up at click time, so position must still be inside items.
            adapter.toggleItemSelected(position, adapter.items.get(position).path, imageView);
        } else {
            adapter.setSingleSelected(position, adapter.items.get(position).path, imageView);
        }
    }
}
