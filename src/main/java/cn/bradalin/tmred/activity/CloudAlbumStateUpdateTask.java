/*
 * Runnable that ends a cloud album operation using the result it was built with, reaching the
 * activity through the state holder.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.activity.CloudAlbumActivity.CloudAlbumLoadResult;
import cn.bradalin.tmred.activity.CloudAlbumActivity.CloudAlbumStateHolder;
import cn.bradalin.tmred.activity.CloudAlbumActivity.CloudAlbumViewState;
import cn.bradalin.tmred.gallery.GalleryItem;

// 隐藏进度视图，成功时切回网格显示并清除已选项
class CloudAlbumStateUpdateTask implements Runnable {
	final CloudAlbumStateHolder listener;
	final CloudAlbumLoadResult state;

	CloudAlbumStateUpdateTask(CloudAlbumStateHolder listener,
			CloudAlbumLoadResult state) {
		this.listener = listener;
		this.state = state;
	}

	@Override
	public void run() {
		listener.activity.progressView.setVisibility(View.GONE);
		// Only SUCCESS changes the mode and selection; any other result only hides the progress
		// view.
		if (state.equals(CloudAlbumLoadResult.SUCCESS)) {
			listener.activity.state = CloudAlbumViewState.GridViewShow;
			listener.activity.state.apply(listener.activity);
			// Every item's selected flag is cleared, not only those in selectedItems, before that
			// list is emptied.
			for (GalleryItem selectedItem : listener.activity.mediaList) {
				selectedItem.selected = false;
			}
			listener.activity.selectedItems.clear();
		}
	}
}
