/*
 * Service connection that stores the bound service's binder in CommonDialogActivity.musicService
 * once connected. The cast expects a MusicBinder, and a disconnect leaves the stored field as it
 * is.
 */
package cn.bradalin.tmred.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.MusicService.MusicBinder;

class CommonDialogMusicConnection implements ServiceConnection{

	final CommonDialogActivity activity;
	
	CommonDialogMusicConnection(CommonDialogActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.musicService = (MusicBinder)binder;
	}
	
}
