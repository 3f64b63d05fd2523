package cn.bradalin.tmred.activity;

/**
 * Refreshes the video list when it runs.
 */
class VideoRefreshRunnable implements Runnable {

    final VideoActivity activity;

    VideoRefreshRunnable(VideoActivity paramVideoActivity) {
        this.activity = paramVideoActivity;
    }

    @Override
    public void run() {
        this.activity.refreshVideos();
    }
}
