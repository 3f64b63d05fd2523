package cn.bradalin.tmred.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService;

/**
 * Keeps the music binder and hands it to the adapter once the service binds.
 */
class TrackServiceConnection implements ServiceConnection {

    final TrackActivity activity;

    TrackServiceConnection(TrackActivity paramTrackActivity) {
        this.activity = paramTrackActivity;
    }

    @Override
    public void onServiceDisconnected(ComponentName paramComponentName) {
    }

    @Override
    public void onServiceConnected(ComponentName paramComponentName,
                                   IBinder paramIBinder) {
        this.activity.musicBinder = ((MusicService.MusicBinder) paramIBinder);
        // The adapter may not exist yet when the bind returns first; then it never gets the player
        // from here.
        if (this.activity.trackAdapter != null)
            this.activity.trackAdapter.setPlayer(this.activity.musicBinder);
        // Refresh the play controls only after musicBinder is assigned, since they read it.
        this.activity.updatePlayControls();
    }
}
