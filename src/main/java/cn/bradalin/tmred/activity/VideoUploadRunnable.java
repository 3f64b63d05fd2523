package cn.bradalin.tmred.activity;

/**
 * Uploads the video at videoPath using the activity's userId and durationSeconds at the moment it
 * runs.
 */
class VideoUploadRunnable implements Runnable {

    final VideoActivity activity;
    final String videoPath;

    VideoUploadRunnable(VideoActivity paramVideoActivity, String paramString) {
        this.activity = paramVideoActivity;
        this.videoPath = paramString;
    }

    @Override
    public void run() {
        this.activity.uploadVideo(this.activity.userId, this.videoPath,
                this.activity.durationSeconds);
    }
}
