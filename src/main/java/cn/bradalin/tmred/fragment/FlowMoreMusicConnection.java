/*
 * Binds FlowMoreFragment to MusicService. It stores the MusicBinder, sets resumed, and starts
 * setupList only if the simple-player connection has already set pending.
 */
package cn.bradalin.tmred.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService;

class FlowMoreMusicConnection implements ServiceConnection {
	
	final FlowMoreFragment fragment;
	
	FlowMoreMusicConnection(FlowMoreFragment fragment) {
		this.fragment = fragment;
	}

	//activate the music controller
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		fragment.musicBinder = (MusicService.MusicBinder) service;
		//get list
		fragment.resumed = true;
		// Together with FlowMoreSimpleMusicConnection this forms a two-flag handshake: whichever
		// of the two connects second calls setupList, so the list waits for both binders.
		if (fragment.pending) {
			fragment.setupList();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

}
