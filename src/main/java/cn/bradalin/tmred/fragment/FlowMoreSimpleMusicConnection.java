/*
 * Stores the SimpleMusicService.PlayerBinder in FlowMoreFragment, sets pending, and calls
 * setupList only when resumed is already true. This mirrors FlowMoreMusicConnection, so the second
 * of the two connections starts the list.
 */
package cn.bradalin.tmred.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.SimpleMusicService;

class FlowMoreSimpleMusicConnection implements ServiceConnection {
	
	final FlowMoreFragment fragment;
	
	FlowMoreSimpleMusicConnection(FlowMoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		fragment.simpleMusicController = (SimpleMusicService.PlayerBinder) service;
		//get list
		fragment.pending = true;
		// If this connection arrives first, resumed is still false here unless it was set earlier,
		// and setupList waits for the MusicService connection.
		if (fragment.resumed) {
			fragment.setupList();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

}
