/*
 * Runnable that pauses the activity's playback first and then seeks its videoView to the
 * activity's seekPosition field, which is read when run executes.
 */
package cn.bradalin.tmred.cut;

// 定位时间
class ResumeSeeker implements Runnable {
    final VideoCutActivity activity;

    ResumeSeeker(final VideoCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 停止播放
        this.activity.pausePlayback();
        // 定位播放点
        this.activity.videoView.seekTo(this.activity.seekPosition);
    }
}
