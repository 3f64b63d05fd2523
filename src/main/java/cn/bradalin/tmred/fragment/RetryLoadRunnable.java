package cn.bradalin.tmred.fragment;

/**
 * Asks the album's host for the next page; does nothing while the fragment has no host.
 */
class RetryLoadRunnable implements Runnable {
        final CloudAlbumLoadMoreListener parent;

        RetryLoadRunnable(CloudAlbumLoadMoreListener parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            if (this.parent.fragment.callback != null) {
                this.parent.fragment.callback.onMediaSelected(new CloudAlbumLoadCallback(this));
            }
        }
    }
