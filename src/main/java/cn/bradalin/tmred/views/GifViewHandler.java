/*
 * super() binds this handler to the creating thread's looper; every message, whatever its content,
 * invalidates the held GifView.
 */
package cn.bradalin.tmred.views;

import android.os.Handler;
import android.os.Message;

class GifViewHandler extends Handler {
	final GifView gifView;

	GifViewHandler (GifView gifView){
		super();
		this.gifView    = gifView;

	}
	@Override
	// redraw the gif view on every message
	public void handleMessage(Message msg) {
		gifView.invalidate();
	}

}
