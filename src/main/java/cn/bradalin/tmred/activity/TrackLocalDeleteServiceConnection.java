/*
 * Keeps the music service binder for the delete screen once bound and gives it to the adapter when
 * one exists. The delete confirmation later uses this binder to check what is playing.
 */
package cn.bradalin.tmred.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService;

class TrackLocalDeleteServiceConnection implements ServiceConnection {

    final TrackLocalDeleteActivity activity;

    TrackLocalDeleteServiceConnection(TrackLocalDeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name,
                                   IBinder service) {
        this.activity.musicBinder = ((MusicService.MusicBinder) service);
        // If no adapter exists yet, only the binder field is set.
        if (this.activity.adapter != null)
            this.activity.adapter.setPlayer(this.activity.musicBinder);
    }
}
