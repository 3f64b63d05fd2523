/*
 * Lists friends, each row showing an avatar, the name with a gender icon after it, and the date
 * the friend was added. Rows are recycled through FriendViewHolder. setFriends swaps in a new list
 * and refreshes the view.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TMFriendBean> friends = new ArrayList<TMFriendBean>();
	private Context context;
	
	public FriendAdapter(Context context, List<TMFriendBean> friends) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.friends = friends;
	}

	@Override
	public int getCount() {
		// A null or empty list both yield 0 rows.
		return null!=friends && friends.size() > 0 ? friends.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the list reference rather than copying items, then asks the ListView to redraw.
	 */
	public void setFriends(List<TMFriendBean> friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TMFriendBean item = friends.get(position);
		FriendViewHolder holder;
		if (convertView == null) {
			// Inflating with a null root means the layout's own root layout parameters are not
			// applied against the list.
			convertView = inflater.inflate(R.layout.item_friend, null);
			holder = new FriendViewHolder();
			holder.icon = convertView.findViewById(R.id.iv_icon);
			holder.name = convertView.findViewById(R.id.tv_name);
			holder.time = convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}
		ImageUtils.displayAvatar(item.photo, holder.icon, 2);
		holder.name.setText(item.name);
		// The add time is formatted as a dashed date with "添加" appended.
		holder.time.setText(TimeUtils.formatDateWithDashes(item.add_time) + "添加");
		
		Drawable d;
		// A gender of "0" selects the girl icon and any other value selects the boy icon. A null
		// gender would throw here.
		if (item.gender.equals("0")) {
			d = context.getResources().getDrawable(R.drawable.ic_girl);
		}else{
			d = context.getResources().getDrawable(R.drawable.ic_boy);
		}
		// The drawable needs bounds before setCompoundDrawables, or it is drawn at zero size; it
		// is placed to the right of the name.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		holder.name.setCompoundDrawables(null, null, d, null);
		
		return convertView;
	}

	class FriendViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView time;
	}

}
