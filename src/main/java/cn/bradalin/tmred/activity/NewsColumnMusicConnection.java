/*
 * Service connection that stores the music service's binder on NewsColumnActivity once binding
 * completes, so the activity can use musicPlayer from then on.
 */
package cn.bradalin.tmred.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.SimpleMusicService;
import cn.bradalin.tmred.utils.LogUtils;

/**
 * Keeps the music service binder on the activity once the service binds.
 */
class NewsColumnMusicConnection implements ServiceConnection {
    final NewsColumnActivity activity;

    NewsColumnMusicConnection(NewsColumnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast directly; a different binder type would throw here.
        this.activity.musicPlayer = (SimpleMusicService.PlayerBinder) service;
        LogUtils.debug(NewsColumnActivity.TAG, "get simpleMusicBinder successfully");
    }

    /**
     * Leaves musicPlayer as it is when the service disconnects.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
