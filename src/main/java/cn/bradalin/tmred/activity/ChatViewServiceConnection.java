/*
 * Service connection for the music service. On connect it stores the binder in the activity and,
 * if the chat adapter already exists, passes the binder to it. Disconnection leaves the stored
 * binder unchanged.
 */
package cn.bradalin.tmred.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService;

class ChatViewServiceConnection implements ServiceConnection {

    final ChatViewActivity activity;

    ChatViewServiceConnection(ChatViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.musicBinder = (MusicService.MusicBinder) service;
        if (activity.chatAdapter != null) {
            activity.chatAdapter.setMusicService(activity.musicBinder);
        }
    }
}
