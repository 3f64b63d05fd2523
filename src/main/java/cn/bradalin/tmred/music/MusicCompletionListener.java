/*
 * Handles the end of a track for MusicService, and only while the service's isPlaying flag is set.
 * Mode 0 calls start on the same player; after completion this plays the track again from the
 * beginning. Mode 1 moves to the next entry of the static musicList. At the last entry it sends a
 * local broadcast instead and sets the service's progress to 0.
 */
package cn.bradalin.tmred.music;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;

import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ReportUtils;

class MusicCompletionListener implements MediaPlayer.OnCompletionListener {

    final MusicService service;

    MusicCompletionListener(MusicService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (service.isPlaying) {
            // Only modes 0 and 1 have cases, so any other playMode value ends the track without
            // doing anything.
            switch (service.playMode) {
                case 0:
                    ReportUtils.reportClick("story", "storyplaystart");
                    service.mediaPlayer.start();
                    break;
                case 1:
                    if (service.currentIndex < MusicService.musicList.size() - 1) {
                        service.playNext();
                    } else if (service.currentIndex == MusicService.musicList.size() - 1) {
                        LogUtils.d(MusicService.TAG, "[onCompletion] currentMusic" + service.currentIndex + "musicList.size()" + MusicService.musicList.size());
                        Intent intent = new Intent();
                        intent.setAction("cn.bradalin.tmred.music.STOP_LAST_MUSIC");
                        // A local broadcast reaches only receivers registered in this app's
                        // process with LocalBroadcastManager.
                        LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
                        service.progress = 0;
                    }
                    break;
            }
        }
    }
}
