/*
 * Forwards a click on a cloud-album grid cell to the owning fragment's item callback, passing the
 * position captured when the listener was created.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import cn.bradalin.tmred.utils.LogUtils;

class GridItemClickListener implements View.OnClickListener {

    final CloudAlbumGridFragment.CloudAlbumAdapter holder;
    final int position;

    GridItemClickListener(CloudAlbumGridFragment.CloudAlbumAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        LogUtils.info(CloudAlbumGridFragment.TAG, "setOnClickListener,position?:" + position);
        // With no callback set, the click is only logged.
        if (holder.fragment.callback != null) {
            holder.fragment.callback.onItemClick(position);
        }
    }

}
