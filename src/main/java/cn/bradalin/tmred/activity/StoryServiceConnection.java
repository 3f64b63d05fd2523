/*
 * Service connection for the story screen. On connect it stores the music binder, updates the
 * title's right-hand state, and passes the binder to the download fragment when one exists.
 * Disconnection does nothing, so the stored binder remains.
 */
package cn.bradalin.tmred.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService;

/**
 * Story服务连接
 */
class StoryServiceConnection implements ServiceConnection {
    private final StoryActivity activity;

    StoryServiceConnection(StoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.musicBinder = (MusicService.MusicBinder) service;
        activity.updateTitleRightState();
        if (activity.downloadFragment != null) {
            activity.downloadFragment.setMusicBinder(activity.musicBinder);
        }
    }
}
