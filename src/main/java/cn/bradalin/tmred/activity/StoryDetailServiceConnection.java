/*
 * Service connection for the story detail screen. On connect it stores the music binder as the
 * controller, plays the current track when autoPlay is 1, then refreshes the navigation, play and
 * mode buttons. Disconnection does nothing.
 */
package cn.bradalin.tmred.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService;

/**
 * StoryDetail服务连接
 */
class StoryDetailServiceConnection implements ServiceConnection {
    private final StoryDetailActivity activity;

    StoryDetailServiceConnection(StoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.musicController = (MusicService.MusicBinder) service;
        if (activity.autoPlay == 1) {
            activity.playCurrentTrack();
        }
        activity.updateNavButtons();
        activity.updatePlayButton();
        activity.updateModeButton();
    }
}
