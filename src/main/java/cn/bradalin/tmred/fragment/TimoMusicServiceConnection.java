package cn.bradalin.tmred.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService;

/**
 * Stores the music service binder on connect; a disconnect leaves the stale binder in place.
 */
class TimoMusicServiceConnection implements ServiceConnection {

    final TimoFragment fragment;

    TimoMusicServiceConnection(TimoFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the bound service returns a MusicService.MusicBinder and throws
        // otherwise.
        fragment.musicBinder = (MusicService.MusicBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

}
