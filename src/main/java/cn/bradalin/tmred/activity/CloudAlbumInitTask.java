package cn.bradalin.tmred.activity;

/**
 * Loads the next album page when run.
 */
class CloudAlbumInitTask implements Runnable {
	final CloudAlbumActivity activity;

	CloudAlbumInitTask(CloudAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadAlbumPage();
	}
}
