/*
 * Hands the bound music service's binder to the download fragment, where the delete callbacks use
 * it to check and stop playback.
 */
package cn.bradalin.tmred.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService;

class DownloadServiceConnection implements ServiceConnection {
    final DownLoadFragment downLoadFragment;

    DownloadServiceConnection(DownLoadFragment fragment) {
        super();
        this.downLoadFragment = fragment;
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast assumes the service returns a MusicService.MusicBinder; any other binder type
        // throws ClassCastException.
        this.downLoadFragment.musicBinder = ((MusicService.MusicBinder) binder);
    }
}
