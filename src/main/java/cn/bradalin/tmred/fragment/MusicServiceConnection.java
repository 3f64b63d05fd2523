/*
 * Connects StoryTabFragment to the music service. On connection the binder is cast to
 * MusicService.MusicBinder and stored on the fragment, and the play state is refreshed.
 */
package cn.bradalin.tmred.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService;

class MusicServiceConnection implements ServiceConnection {
    final StoryTabFragment fragment;

    MusicServiceConnection(StoryTabFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Disconnection does nothing, so musicBinder keeps its last value.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        fragment.musicBinder = (MusicService.MusicBinder) binder;
        fragment.updatePlayState();
    }
}
