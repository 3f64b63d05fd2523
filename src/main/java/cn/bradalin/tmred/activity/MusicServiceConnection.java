/*
 * Links EverydayStoryActivity to the bound MusicService through its binder.
 */
package cn.bradalin.tmred.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService;

class MusicServiceConnection implements ServiceConnection {

    final EverydayStoryActivity activity;

    MusicServiceConnection(EverydayStoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Disconnection leaves musicService holding the last binder.
     */
    public void onServiceDisconnected(ComponentName name) {
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast throws unless the binder is a MusicService.MusicBinder. The play button is then
        // refreshed only if a track is already chosen, and the adapter, if it exists, gets the
        // same player.
        this.activity.musicService = ((MusicService.MusicBinder) binder);

        if (this.activity.currentTrack != null) {
            activity.updatePlayButton();
        }
        if (activity.adapter != null) {
            activity.adapter.setPlayer(activity.musicService);
        }
    }
}
