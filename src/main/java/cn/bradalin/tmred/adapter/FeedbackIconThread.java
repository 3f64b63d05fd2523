/*
 * Worker thread that supplies the feedback session icon. It loads the feedback_icon drawable and
 * also stores it in adapter.feedbackDrawable. It then puts the bitmap, as a one-item list, into
 * iconCache together with the target view, and signals iconHandler with the row position.
 */
package cn.bradalin.tmred.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.views.CircularImageView;

import java.util.ArrayList;

class FeedbackIconThread extends Thread {
	final int position;
	final SessionListAdapter adapter;
	final CircularImageView iconView;

	FeedbackIconThread(SessionListAdapter sessionListAdapter, int position,
			CircularImageView iconView) {
		this.adapter = sessionListAdapter;
		this.position = position;
		this.iconView = iconView;
	}

	@Override
	public void run() {
		ArrayList<Bitmap> list = new ArrayList<Bitmap>();
		adapter.feedbackDrawable = (BitmapDrawable) adapter.context
				.getResources().getDrawable(R.drawable.feedback_icon);

		list.add(adapter.feedbackDrawable.getBitmap());
		adapter.iconCache.put(position + "bitmap", list);
		adapter.iconCache.put(position + "icon", iconView);
		Message msg = new Message();
		msg.what = position;
		adapter.iconHandler.sendMessage(msg);
	}
}
