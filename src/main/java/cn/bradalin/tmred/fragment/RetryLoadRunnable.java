package cn.bradalin.tmred.fragment;

/**
 * Retries the cloud album load, and does nothing if the fragment has no loader.
 */
class RetryLoadRunnable implements Runnable {
        private final CloudAlbumLoadMoreListener parent;

        RetryLoadRunnable(CloudAlbumLoadMoreListener parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            if (this.parent.fragment.loader != null) {
                this.parent.fragment.loader.load(new CloudAlbumLoadCallback(this));
            }
        }
    }
