/*
 * Binds the batch download screen to the music service. On connect it keeps the MusicBinder and
 * hands it to the adapter if the adapter already exists; a disconnect changes nothing.
 */
package cn.bradalin.tmred.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService;

class TrackDownloadServiceConnection implements ServiceConnection {

    final TrackDownloadActivity activity;

    TrackDownloadServiceConnection(TrackDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name,
                                   IBinder service) {
        this.activity.musicService = ((MusicService.MusicBinder) service);
        // If the adapter has not been created yet, only musicService is set here.
        if (this.activity.adapter != null)
            this.activity.adapter.setPlayer(this.activity.musicService);
    }
}
