/*
 * Wrapping the change in a Runnable lets it be posted and run later; GONE also frees the view's
 * layout space.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

// 隐藏正在加载中的视图
class CloudAlbumHideLoadingTask implements Runnable {
	final CloudAlbumActivity activity;

	CloudAlbumHideLoadingTask(CloudAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadingView.setVisibility(View.GONE);
	}
}
