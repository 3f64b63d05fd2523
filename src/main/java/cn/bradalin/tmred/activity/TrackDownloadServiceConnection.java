package cn.bradalin.tmred.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService;

/**
 * Keeps the music binder and gives it to the adapter if one already exists.
 */
class TrackDownloadServiceConnection implements ServiceConnection {

    final TrackDownloadActivity activity;

    TrackDownloadServiceConnection(TrackDownloadActivity paramTrackDownloadActivity) {
        this.activity = paramTrackDownloadActivity;
    }

    @Override
    public void onServiceDisconnected(ComponentName paramComponentName) {
    }

    @Override
    public void onServiceConnected(ComponentName paramComponentName,
                                   IBinder paramIBinder) {
        this.activity.musicService = ((MusicService.MusicBinder) paramIBinder);
        // When the adapter does not exist yet, it must get the player elsewhere.
        if (this.activity.adapter != null)
            this.activity.adapter.setPlayer(this.activity.musicService);
    }
}
