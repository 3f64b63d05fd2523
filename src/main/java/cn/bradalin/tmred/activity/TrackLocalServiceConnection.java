/*
 * Stores the music binder when the service connects, gives it to the adapter if the adapter
 * exists, then refreshes the play state. A disconnect does nothing.
 */
package cn.bradalin.tmred.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService;

class TrackLocalServiceConnection implements ServiceConnection {

    final TrackLocalActivity activity;

    TrackLocalServiceConnection(TrackLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name,
                                   IBinder service) {
        this.activity.musicService = ((MusicService.MusicBinder) service);
        if (this.activity.adapter != null)
            this.activity.adapter.setPlayer(this.activity.musicService);
        // Runs after the binder is stored, so refreshPlayState can read musicService.
        this.activity.refreshPlayState();
    }
}
