/*
 * Click handler for a grid cell's selection mark. In multi-select mode it toggles the item;
 * otherwise it selects only this one. Both paths pass the cell's position, item and selection icon
 * to the adapter.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import cn.bradalin.tmred.gallery.GalleryItem;

class PhotoCheckClickListener implements View.OnClickListener {
        private final PhotoGridFragment.GridAdapter adapter;
        private final int position;
        private final GalleryItem item;
        private final PhotoGridFragment.GridAdapter.ViewHolder holder;

        PhotoCheckClickListener(PhotoGridFragment.GridAdapter adapter, int position, GalleryItem item, PhotoGridFragment.GridAdapter.ViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // isMultiSelect is static, so it is read at click time and shared by every adapter
            // instance.
            if (PhotoGridFragment.isMultiSelect) {
                this.adapter.toggleSelection(position, item,
                        holder.selectedIcon);
            } else {
                this.adapter.selectSingle(position, item,
                        holder.selectedIcon);
            }
        }
    }
