/*
 * Renders an SMS box list where each SMSBoxBean becomes either a warning tip or a message bubble.
 * The bubble has an optional timestamp, an avatar, the sender number and the message text. Rows
 * are recycled through a view holder, and every visibility and text is set on each bind, so a
 * reused row shows no leftovers from its previous entry. The avatar depends only on whether the
 * sender matches one of a few fixed numbers.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.SMSBoxBean;
import cn.bradalin.tmred.utils.Utils;

import java.util.List;

public class SmsBoxAdapter extends BaseAdapter {

	private List<SMSBoxBean> items;
	private final LayoutInflater inflater;

	public SmsBoxAdapter(Context context, List<SMSBoxBean> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final SMSBoxBean sbi = items.get(position);
		SmsBoxViewHolder holder;
		if (convertView == null) {
			holder = new SmsBoxViewHolder();
			convertView = inflater.inflate(R.layout.msgbox_msg_cell, null);

			// stampView and stampText are both looked up by the same id, so they refer to one
			// view, which carries both the visibility and the date text.
			holder.stampView = convertView.findViewById(R.id.msgStamp_Iv);
			holder.stampText = convertView.findViewById(R.id.msgStamp_Iv);
			holder.msgLayout = convertView.findViewById(R.id.msg_Layout);
			holder.avatar = convertView.findViewById(R.id.iv_userhead);
			holder.phoneView = convertView.findViewById(R.id.senderPhoneNum);
			holder.contentView = convertView.findViewById(R.id.msgContentTv);
			holder.warningView = convertView.findViewById(R.id.msgWarning_Tv);
			convertView.setTag(holder);
		} else {
			holder = (SmsBoxViewHolder) convertView.getTag();
		}

		// Tip entries show only the warning view, while other entries show only the message
		// layout; both branches set both views because rows are reused.
		if (sbi.isTipsMessage) {
			holder.msgLayout.setVisibility(View.GONE);
			holder.warningView.setVisibility(View.VISIBLE);
		} else {
			holder.msgLayout.setVisibility(View.VISIBLE);
			holder.warningView.setVisibility(View.GONE);
		}
		if (sbi.showTimeStamp) {
			holder.stampView.setVisibility(View.VISIBLE);
			// The date text is formatted only when the stamp is shown; hidden stamps keep whatever
			// text they had before.
			String dateStr = Utils.formatRelativeDate(sbi.stamp);
			holder.stampText.setText(dateStr);
		} else {
			holder.stampView.setVisibility(View.GONE);
		}

		if (isOperatorNumber(sbi.phone)) {
			holder.avatar.setImageResource(R.drawable.ic_boxoperator);
		} else {
			holder.avatar.setImageResource(R.drawable.ic_box_normal);
		}

		// The number and content are set for tip rows too, even though their message layout is
		// hidden.
		holder.phoneView.setText(sbi.phone);
		holder.contentView.setText(sbi.content);

		return convertView;
	}

	/**
	 * Matches only the exact strings listed, so null gives false and a number with a prefix or
	 * spaces does not match.
	 */
	public boolean isOperatorNumber(String mobile) {
		return mobile != null && (mobile.equals("10010") || mobile.equals("10086") || mobile.equals("10000"));
	}

	public class SmsBoxViewHolder {
		TextView stampView;
		TextView stampText;

		ImageView avatar;
		RelativeLayout msgLayout;
		TextView phoneView;
		TextView contentView;
		TextView warningView;
	}
}
