package cn.bradalin.tmred.activity;

/**
 * Loads the next album page when run. The trigger passed in is only stored.
 */
class CloudAlbumInitTask implements Runnable {
	final CloudAlbumLoadTrigger task;
	final CloudAlbumActivity activity;

	CloudAlbumInitTask(CloudAlbumLoadTrigger task, CloudAlbumActivity activity) {
		this.task = task;
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadAlbumPage();
	}
}
