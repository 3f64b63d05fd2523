/*
 * Runnable that keeps calling updatePlayProgress(true) on the activity for as long as its
 * videoView reports playing, then makes one final call with false once playback has stopped.
 */
package cn.bradalin.tmred.cut;

/**
 * 播放进度轮询器
 */
class PlaybackProgressPoller implements Runnable {

    final VideoCutActivity activity;

    PlaybackProgressPoller(final VideoCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (this.activity.videoView.isPlaying()) {
            this.activity.updatePlayProgress(true);
        }
        // 更新进度
        this.activity.updatePlayProgress(false);
    }
}
