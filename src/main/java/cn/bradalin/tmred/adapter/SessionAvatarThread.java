/*
 * Fetches the single avatar for a family chat session on its own thread, because loadImageSync
 * blocks until the image loads or fails. The photo value is turned into a URL, and a null result
 * falls back to ic_myhome_default. The one-bitmap list and the target view are stored in iconCache
 * under the position keys before iconHandler is messaged.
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

class SessionAvatarThread extends Thread {
	final SessionListAdapter adapter;
	final SessionBean bean;
	final int position;
	final CircularImageView iconView;

	SessionAvatarThread(SessionListAdapter baseAdapter, SessionBean bean,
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
					R.drawable.ic_myhome_default);
		}
		list.add(bitmap);
		adapter.iconCache.put(position + "bitmap", list);
		adapter.iconCache.put(position + "icon", iconView);
		Message msg = new Message();
		msg.what = position;
		adapter.iconHandler.sendMessage(msg);
	}
}
