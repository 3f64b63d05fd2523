/*
 * Saves the PlayerBinder returned by the bound simple music service into
 * CommonDialogActivity.simpleMusicService. A binder of any other type fails the cast, and a
 * disconnect does not clear the field.
 */
package cn.bradalin.tmred.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.music.SimpleMusicService.PlayerBinder;

class CommonDialogSimpleMusicConnection implements ServiceConnection {
	final CommonDialogActivity activity;
	
	CommonDialogSimpleMusicConnection(CommonDialogActivity activity){
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.simpleMusicService = (PlayerBinder) binder;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}
	
}
