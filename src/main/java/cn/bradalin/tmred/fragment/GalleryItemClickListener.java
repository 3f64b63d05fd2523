/*
 * Click handler on the selection icon of a cloud-album grid cell. It flips the item's selected
 * flag, swaps the radio drawable to match, and, when the grid fragment has a callback set, reports
 * the cell's position with the new state.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.utils.LogUtils;

class GalleryItemClickListener implements View.OnClickListener {
    final CloudAlbumGridFragment.CloudAlbumAdapter owner;
    final GalleryItem item;
    final int position;

    GalleryItemClickListener(CloudAlbumGridFragment.CloudAlbumAdapter owner, GalleryItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        item.selected = !item.selected;
        // The clicked view is cast to ImageView, so this listener may only be attached to the icon
        // view itself.
        if (item.selected) {
            ((ImageView) v).setImageResource(R.drawable.btn_radio_selected);
        } else {
            ((ImageView) v).setImageResource(R.drawable.btn_radio_unselected);
        }

        // With no callback set, only the notification is skipped; the flag and the icon still
        // change.
        if (owner.fragment.callback != null) {
            owner.fragment.callback.onSelectChanged(position, item.selected);
        }

        LogUtils.info(CloudAlbumGridFragment.TAG, "click Image,selected?:" + item.selected);
    }
}
