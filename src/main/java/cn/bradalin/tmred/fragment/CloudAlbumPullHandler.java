/*
 * Pull-to-refresh handler for CloudAlbumGridFragment. checkCanDoRefresh always returns false, so a
 * drag never starts a refresh by itself. When a refresh does begin, it posts a RefreshRunnable on
 * the fragment's handler 1.5 seconds later.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;

class CloudAlbumPullHandler extends PtrDefaultHandler {

	final CloudAlbumGridFragment albumFragment;

	CloudAlbumPullHandler(CloudAlbumGridFragment fragment) {
		this.albumFragment = fragment;
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return false;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		albumFragment.handler.postDelayed(new RefreshRunnable(this), 1500L);
	}
}
