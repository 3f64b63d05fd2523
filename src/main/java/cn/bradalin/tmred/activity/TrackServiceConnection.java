/*
 * Saves the music binder once the service connects, passes it to the track adapter when one
 * exists, and then updates the play controls.
 */
package cn.bradalin.tmred.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService;

class TrackServiceConnection implements ServiceConnection {

    final TrackActivity activity;

    TrackServiceConnection(TrackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name,
                                   IBinder service) {
        this.activity.musicBinder = ((MusicService.MusicBinder) service);
        if (this.activity.trackAdapter != null)
            this.activity.trackAdapter.setPlayer(this.activity.musicBinder);
        // Runs after the binder is assigned, so updatePlayControls sees the connected service.
        this.activity.updatePlayControls();
    }
}
