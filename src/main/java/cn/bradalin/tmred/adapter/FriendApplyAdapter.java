/*
 * Lists friend search results, each showing an avatar, a name, and either an "already added" label
 * or an apply button. Pressing the button starts FriendApplyClickListener, which calls
 * TimoFriendApi.dealFriendApply with the search keyword. On success FriendApplyCallback sets
 * is_friend to 1 and refreshes the list, so the row switches to the label. Rows are recycled
 * through FriendApplyViewHolder.
 */
package cn.bradalin.tmred.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendApplyAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<TMFriendBean> friends = new ArrayList<TMFriendBean>();
	Context context;
	/**
	 * The search keyword is kept only to be passed to the friend-apply request.
	 */
	String keyword;
	
	public FriendApplyAdapter(Context context, String keyword, List<TMFriendBean> friends) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.keyword = keyword;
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
	 * Replaces the list reference and redraws; the keyword stays as set in the constructor.
	 */
	public void setFriends(List<TMFriendBean> friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}

	/**
	 * Suppresses the lint warning about inflating with a null parent.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TMFriendBean item = friends.get(position);
		FriendApplyViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_friend_apply,null);
			holder = new FriendApplyViewHolder();
			holder.icon = convertView.findViewById(R.id.iv_icon);
			holder.name = convertView.findViewById(R.id.tv_name);
			holder.applyButton = convertView.findViewById(R.id.btn_apply);
			holder.alreadyAdded = convertView.findViewById(R.id.tv_already_add);
			convertView.setTag(holder);
		} else {
			holder = (FriendApplyViewHolder) convertView.getTag();
		}
		ImageUtils.displayAvatar(item.photo, holder.icon, 2);
		holder.name.setText(item.name);
		
		
		// is_friend equal to 1 shows the label and hides the button; any other value shows the
		// button.
		if (item.is_friend == 1) {
			holder.alreadyAdded.setVisibility(View.VISIBLE);
			holder.applyButton.setVisibility(View.GONE);
		}else{
			holder.alreadyAdded.setVisibility(View.GONE);
			holder.applyButton.setVisibility(View.VISIBLE);
			// The listener is attached only when the button is visible, and it replaces any
			// listener a recycled row left behind.
			holder.applyButton.setOnClickListener(new FriendApplyClickListener(this,item));
		}
		
		
		return convertView;
	}
	

	class FriendApplyViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView applyButton;
		public TextView alreadyAdded;
	}

}
