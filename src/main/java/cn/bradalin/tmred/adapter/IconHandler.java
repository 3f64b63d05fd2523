/*
 * Runs on the looper of the thread that created the adapter and applies the results posted by the
 * avatar threads. msg.what carries the row position, which rebuilds the iconCache keys; for
 * example, 4 reads "4icon" and "4bitmap".
 */
package cn.bradalin.tmred.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.views.CircularImageView;

import java.util.ArrayList;

class IconHandler extends Handler {
	final SessionListAdapter adapter;

	IconHandler(SessionListAdapter sessionListAdapter) {
		this.adapter = sessionListAdapter;
	}

	@Override
	public void handleMessage(Message msg) {
		CircularImageView view = (CircularImageView) adapter.iconCache.get(msg.what
				+ "icon");

		if (view != null) {
			ArrayList<Bitmap> list = (ArrayList<Bitmap>) adapter.iconCache
					.get(msg.what + "bitmap");
			// Nothing is drawn unless both the view and a non-empty list are cached; null entries
			// are only logged and are still passed on.
			if (list != null && list.size() > 0) {
				LogUtils.d("adapter", "position=========" + msg.what
						+ ", bitmaplist.size==========" + list.size());
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) == null) {
						LogUtils.d("adapter", "position ==== " + msg.what
								+ "的bitmap is null");
					}
				}
				view.setImageBitmaps(list);
			}
		}
		super.handleMessage(msg);
	}
}
