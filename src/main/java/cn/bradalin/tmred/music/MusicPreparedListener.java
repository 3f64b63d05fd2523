/*
 * Runs once MusicService's player has finished an asynchronous prepare. It starts playback, seeks
 * to the saved currentPosition and logs where playback began. It then sends message code 3 to the
 * service's progress handler.
 */
package cn.bradalin.tmred.music;

import android.media.MediaPlayer;

import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ReportUtils;

class MusicPreparedListener implements MediaPlayer.OnPreparedListener {

    final MusicService service;

    MusicPreparedListener(MusicService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        ReportUtils.reportClick("story", "storyplaystart");
        service.mediaPlayer.start();
        // The seek comes after start, so a track that was paused or restored resumes at
        // currentPosition rather than at zero.
        service.mediaPlayer.seekTo(service.currentPosition);
        LogUtils.d(MusicService.TAG, "[OnPreparedListener] Start at " + service.currentIndex
                + " in mode " + service.playMode + ", currentPosition : " + service.currentPosition);
        // Code 3 is sent only from here, after start, so its handler can rely on a prepared player
        // with a known duration.
        service.progressHandler.sendEmptyMessage(3);
    }
}
