package cn.bradalin.tmred.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService;

/**
 * Stores the music binder, gives it to the adapter, then refreshes the play state.
 */
class TrackLocalServiceConnection implements ServiceConnection {

    final TrackLocalActivity activity;

    TrackLocalServiceConnection(TrackLocalActivity paramTrackLocalActivity) {
        this.activity = paramTrackLocalActivity;
    }

    @Override
    public void onServiceDisconnected(ComponentName paramComponentName) {
    }

    @Override
    public void onServiceConnected(ComponentName paramComponentName,
                                   IBinder paramIBinder) {
        this.activity.musicService = ((MusicService.MusicBinder) paramIBinder);
        if (this.activity.adapter != null)
            this.activity.adapter.setPlayer(this.activity.musicService);
        // Runs after musicService is set, since the refresh reads it.
        this.activity.refreshPlayState();
    }
}
