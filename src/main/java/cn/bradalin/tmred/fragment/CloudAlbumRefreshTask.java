/*
 * Runnable that makes the fragment's refresh layout start a refresh by itself, as if the user had
 * pulled it.
 */
package cn.bradalin.tmred.fragment;

class CloudAlbumRefreshTask implements Runnable {

	private final CloudAlbumGridFragment albumFragment;

	CloudAlbumRefreshTask(CloudAlbumGridFragment fragment) {
		this.albumFragment = fragment;
	}

	@Override
	public void run() {
		albumFragment.refreshLayout.autoRefresh(true);
	}
}
