/*
 * Loads a one-to-one chat partner's avatar on a worker thread, because loadImageSync blocks. It
 * works like the family chat avatar thread, except that a failed load falls back to
 * default_header_icon. The single-bitmap list and the view are put in iconCache keyed by position,
 * and a message with what set to the position lets iconHandler apply them on its own thread.
 */
package cn.bradalin.tmred.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.views.CircularImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

class SingleChatAvatarThread extends Thread {
	final SessionListAdapter adapter;
	final SessionBean bean;
	final int position;
	final CircularImageView iconView;

	SingleChatAvatarThread(SessionListAdapter baseAdapter, SessionBean bean,
			int position, CircularImageView iconView) {
		this.adapter = baseAdapter;
		this.bean = bean;
		this.position = position;
		this.iconView = iconView;
	}

	@Override
	public void run() {
		ArrayList<Bitmap> list = new ArrayList<Bitmap>();
		String iconpath = MemberDeviceUtils.getAvatarUrl(bean.photo);
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(iconpath);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(adapter.context.getResources(),
					R.drawable.default_header_icon);
		}

		list.add(bitmap);
		adapter.iconCache.put(position + "bitmap", list);
		adapter.iconCache.put(position + "icon", iconView);
		Message msg = new Message();
		msg.what = position;
		adapter.iconHandler.sendMessage(msg);
	}
}
