/*
 * Shows chat contact members as rows that can be checked to build a selection. Each row shows the
 * role name, or the plain name if that is blank, an avatar, and a check icon. Members already in
 * the group get a forbidden icon and a disabled row. Tapping any other row goes through
 * MemberCheckClickListener to toggleCheck, which flips Member.isCheck and updates selectedIds and
 * selectedMembers together. After each change it reports the new selection count to the
 * MemberSelectionListener.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ChatContactBean.Member;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter {
	
    /**
     * selectedMembers and selectedIds change only in toggleCheck and always in the same step, so
     * they stay the same size.
     */
    private List<Member> selectedMembers = new ArrayList<Member>();
    private List<String> selectedIds = new ArrayList<String>();
    private LayoutInflater inflater;
    private List<Member> members;
    private int selectedPosition;
	private ImageLoader imageLoader;
	private MemberSelectionListener listener;

	public MemberAdapter(Context context, List<Member> members, MemberSelectionListener listener) {
	    inflater = LayoutInflater.from(context);
	    this.members = members;
	    selectedPosition = -1;
		imageLoader = ImageLoader.getInstance();
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself rather than the Member.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Swaps the member list but does not clear selectedIds or selectedMembers, so earlier
	 * selections are kept.
	 */
	public void setMembers(List<Member> members) {
		this.members = members;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Member member = members.get(position);
		MemberViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_role, parent, false);
			holder = new MemberViewHolder();
			holder.layout = convertView.findViewById(R.id.ll_item);
			holder.name = convertView.findViewById(R.id.tv_name);
			holder.checkIcon = convertView.findViewById(R.id.iv_selected);
			holder.headPic = convertView.findViewById(R.id.iv_headpic);
			// item_role is shared with PortraitAdapter; here the head picture is hidden and the
			// smaller icon shown instead.
			holder.headPic.setVisibility(View.GONE);
			holder.icon = convertView.findViewById(R.id.iv_icon);
			holder.icon.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}
		
		holder.name.setText(Utils.isBlank(member.role_name) ? member.name : member.role_name);
		
		holder.checkIcon.setImageResource(R.drawable.check_no);
		// The icon follows Member.isCheck, so a recycled row shows the state of the member it now
		// holds.
		if (member.isCheck) {
			holder.checkIcon.setImageResource(R.drawable.check_yes);
		}else{
			 holder.checkIcon.setImageResource(R.drawable.check_no);
		}
		LogUtils.d("adapter", "member.name=========" + member.role_name +", member.ifgroupmember====" + member.ifGroupMember);
		// A group member's forbidden icon replaces the check state, and disabling the row keeps
		// taps from reaching any listener a recycled row still carries.
		if (member.ifGroupMember) {
			holder.checkIcon.setImageResource(R.drawable.check_forbidden);
			holder.layout.setEnabled(false);
		}else{
			// The listener captures this row's icon and member so a tap updates just that icon
			// without redrawing the list.
			ImageView iv = holder.checkIcon;
				holder.layout.setEnabled(true);
				holder.layout.setOnClickListener(new MemberCheckClickListener(this,iv,member));
		}
		
		// role_type is passed through as displayAvatar's third argument.
		ImageUtils.displayAvatar(member.photo, holder.icon, member.role_type);
		
		return convertView;
	}
	
	/**
	 * Flips isCheck, then adds or removes the member in both lists and reports the new count. For
	 * example, checking two members calls onSelected with 1 and then 2, and unchecking one then
	 * calls onDeselected with 1.
	 */
	final void toggleCheck(ImageView view, Member member) {
		member.isCheck = member.isCheck == true? false : true;
			if (member.isCheck) {
				selectedIds.add(member.userid);
				selectedMembers.add(member);
				view.setImageResource(R.drawable.check_yes);
				listener.onSelected(selectedIds.size());
			}else{
				// List.remove(Object) removes the first entry equal to this userid.
				selectedIds.remove(member.userid);
				selectedMembers.remove(member);
				view.setImageResource(R.drawable.check_no);
				listener.onDeselected(selectedIds.size());
			}
	}

	/**
	 * Returns the adapter's own list, so later toggles change what callers hold.
	 */
	public List<String> getSelectedIds() {
		return selectedIds;
	}

	public interface MemberSelectionListener {
		public void onSelected(Object... params);
		public void onDeselected(Object... params);
	}

	static class MemberViewHolder {
		public TextView name;
		public LinearLayout layout;
		public ImageView checkIcon;
		public ImageView headPic;
		public ImageView icon;
	}

}
