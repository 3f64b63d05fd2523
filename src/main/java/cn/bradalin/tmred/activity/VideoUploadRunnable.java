package cn.bradalin.tmred.activity;

/**
 * Copies the played video to videoPath off the main thread; the activity then reports the saved
 * file.
 */
class VideoUploadRunnable implements Runnable {

    final VideoActivity activity;
    final String videoPath;

    VideoUploadRunnable(VideoActivity activity, String videoPath) {
        this.activity = activity;
        this.videoPath = videoPath;
    }

    @Override
    public void run() {
        this.activity.downloadFile(this.activity.path, this.videoPath, this.activity.handler);
    }
}
