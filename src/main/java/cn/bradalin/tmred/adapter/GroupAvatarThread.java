/*
 * Builds the bitmaps for a custom group's composite avatar off the UI thread. Each member's photo
 * is turned into a URL and fetched synchronously through ImageLoader. default_header_icon is used
 * when the URL is blank or the load returns null. The list and the target view go into the
 * adapter's iconCache under position-based keys, and a message whose what is the position tells
 * iconHandler to apply them.
 */
package cn.bradalin.tmred.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.CircularImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class GroupAvatarThread extends Thread {
	final List members;
	final SessionListAdapter adapter;
	final int position;
	final CircularImageView iconView;

	GroupAvatarThread(SessionListAdapter baseAdapter, List members,
			int position, CircularImageView iconView) {
		this.adapter = baseAdapter;
		this.members = members;
		this.position = position;
		this.iconView = iconView;
	}

	@Override
	public void run() {
		ArrayList<Bitmap> list = new ArrayList<Bitmap>();
		for (int i = 0; i < members.size(); i++) {
			ChatContactBean.Member mem = (ChatContactBean.Member) members.get(i);
			String iconpath = MemberDeviceUtils.getAvatarUrl(mem.photo);
			Bitmap bitmap;
			if (!Utils.isBlank(iconpath)) {
				LogUtils.d("adapter", "iconpath===========" + iconpath);
				bitmap = ImageLoader.getInstance().loadImageSync(iconpath);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(
							adapter.context.getResources(),
							R.drawable.default_header_icon);
				}
			} else {
				bitmap = BitmapFactory.decodeResource(
						adapter.context.getResources(),
						R.drawable.default_header_icon);
			}
			list.add(bitmap);
			// at most five avatars in a group icon
			if (list.size() == 5) {
				// The size is checked after each add, so with seven members the loop stops after
				// the fifth and never fetches the rest.
				break;
			}
		}
		adapter.iconCache.put(position + "bitmap", list);
		adapter.iconCache.put(position + "icon", iconView);
		Message msg = new Message();
		msg.what = position;
		adapter.iconHandler.sendMessage(msg);
	}
}
