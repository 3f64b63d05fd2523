package cn.bradalin.tmred.activity;

/**
 * Hides the player controls when it runs (posted 3 s after they show).
 */
class VideoRefreshRunnable implements Runnable {

    final VideoActivity activity;

    VideoRefreshRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.hideControls();
    }
}
