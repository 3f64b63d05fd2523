/*
 * Renders a chat-style list of QueryChargeBean records and picks a row layout from each record's
 * type field: a left bubble, a right bubble or a notice row. In notice rows, a trailing help or
 * firmware marker becomes a tappable span. Tapping it reports the event and opens a help page or
 * the firmware screen. A time header shows on the first row and on any record stamped more than
 * five minutes after the one before it, so records are expected in ascending stamp order.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.FirmwareVersionActivity;
import cn.bradalin.tmred.activity.HowDownAppActivity;
import cn.bradalin.tmred.bean.QueryChargeBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChargeRecordAdapter extends BaseAdapter {
	private final Context context;
	private List<QueryChargeBean> records;
	private final LayoutInflater inflater;

	/**
	 * Link span for the firmware marker. It carries the id it was built with (the record's babyId)
	 * to FirmwareVersionActivity under the "UserId" extra.
	 */
	public class FirmwareLinkSpan extends ClickableSpan implements View.OnClickListener {
		String userId;

		public FirmwareLinkSpan(String userId) {
			super();
			this.userId = userId;
		}

		/**
		 * Keeps the paint's link colour but removes the underline; HelpLinkSpan draws its link the
		 * same way.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View v) {
			ReportUtils.reportClick("phonecharge", "checkphonefirmwire");
			Intent intent = new Intent();
			intent.putExtra("UserId", userId);
			intent.setClass(context, FirmwareVersionActivity.class);
			context.startActivity(intent);
		}

	}

	/**
	 * Link span for the help marker. It opens HowDownAppActivity with a fixed title and FAQ page
	 * address as extras.
	 */
	public class HelpLinkSpan extends ClickableSpan implements View.OnClickListener {

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View v) {
			ReportUtils.reportClick("phonecharge", "checkphonehelplink");
			Intent intent = new Intent();
			intent.setClass(context, HowDownAppActivity.class);
			intent.putExtra("title", "常见问题列表");
			intent.putExtra("url", "http://faq.example/web/faqnew/hfcx.html");
			context.startActivity(intent);
		}

	}

	public ChargeRecordAdapter(Context context, List<QueryChargeBean> records) {
		this.context = context;
		this.records = records;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The list recycles views in buckets indexed by getItemViewType, which returns the record's
	 * type unchanged, so every type must be between 0 and 4.
	 */
	@Override
	public int getViewTypeCount() {

		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		return ((QueryChargeBean) getItem(position)).type;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		QueryChargeBean bean = (QueryChargeBean) getItem(position);

		// Example of the five-minute (300000 ms) gap rule: stamps 1000000 then 1400000 differ by
		// 400000, so the second row shows its time; 1000000 then 1200000 differ by 200000, so it
		// does not.
		boolean hasTime = false;
		if (position == 0) {
			hasTime = true;
		} else {
			long stamp = records.get(position).stamp;
			long perStamp = records.get(position - 1).stamp;
			if (stamp - perStamp > 5 * 60 * 1000) {
				hasTime = true;
			}
		}

		ViewHolder holder;
		// Views are recycled per view type, so a reused convertView already holds a ViewHolder
		// with the fields this type fills.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
				case 0: // 左侧消息
					convertView = inflater.inflate(R.layout.query_charge_left, null);
					holder.time = convertView.findViewById(R.id.tv_sendtime);
					holder.avatar = convertView.findViewById(R.id.iv_userhead);
					holder.content = convertView.findViewById(R.id.tv_chatcontent);
					holder.progress = convertView.findViewById(R.id.bar1);
					convertView.setTag(holder);
					break;
				case 1: // 右侧消息
					convertView = inflater.inflate(R.layout.query_charge_right, null);
					holder.time = convertView.findViewById(R.id.tv_sendtime);
					holder.avatar = convertView.findViewById(R.id.iv_userhead);
					holder.content = convertView.findViewById(R.id.tv_text);
					holder.flag = convertView.findViewById(R.id.flag);
					holder.progress = convertView.findViewById(R.id.bar1);
					convertView.setTag(holder);
					break;
				case 2: // 帮助提示
					convertView = inflater.inflate(R.layout.query_charge_notice, null);
					holder.time = convertView.findViewById(R.id.tv_sendtime);
					holder.notice = convertView.findViewById(R.id.noticecontent);
					convertView.setTag(holder);
					break;
				// Timeout rows inflate the same notice layout as help rows, but as a separate view
				// type they are recycled separately.
				case 3: // 超时提示
					convertView = inflater.inflate(R.layout.query_charge_notice, null);
					holder.time = convertView.findViewById(R.id.tv_sendtime);
					holder.notice = convertView.findViewById(R.id.noticecontent);
					convertView.setTag(holder);
					break;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (type) {
			case 0:
				holder.avatar.setImageResource(R.drawable.sl_fun_more_query_charge);
				holder.content.setText(bean.content);
				break;
			case 1:
				// A userId with no matching member shows no avatar.
				UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(bean.userId);
				ImageLoader.getInstance().displayImage(member != null ? MemberDeviceUtils.getMemberAvatar(member.user_id) : null, holder.avatar);
				holder.content.setText(bean.content);
				break;
			case 2:
				// Content is rebuilt as description plus link only when it contains one of the two
				// markers; otherwise it is shown as plain text.
				if (!TextUtils.isEmpty(bean.content) && (bean.content.contains("更多帮助>>") || bean.content.contains("升级手表固件>>"))) {
					String dec = "";
					String def = "";
					ClickableSpan span = null;
					//含有更多帮助
					if (!TextUtils.isEmpty(bean.content) && bean.content.contains("更多帮助>>")) {
						dec = bean.content.substring(0, bean.content.indexOf("更多帮助>>"));
						def = "更多帮助>>";
						span = new HelpLinkSpan();
					}
					//含有升级手表固件
					if (!TextUtils.isEmpty(bean.content) && bean.content.contains("升级手表固件>>")) {
						dec = bean.content.substring(0, bean.content.indexOf("升级手表固件>>"));
						def = "升级手表固件>>";
						span = new FirmwareLinkSpan(bean.babyId);
					}

					// The span covers only the appended marker. With a 12-character description, k
					// is 12 and the link runs from 12 to 12 plus the marker length;
					// EXCLUSIVE_EXCLUSIVE keeps it from growing onto text inserted at either edge.
					SpannableStringBuilder s = new SpannableStringBuilder();
					s.append(dec);
					int k = s.length();
					s.append(def);
					s.setSpan(span, k, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置TextView的显示格式
					holder.notice.setText(s);
					// LinkMovementMethod routes taps on the text to the span's onClick; without it
					// the link is drawn but does nothing.
					holder.notice.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					holder.notice.setText(bean.content);
				}
				break;
			case 3:
				// Timeout rows always end in a help link. The description is the overtime text
				// before the help marker when that marker is present, otherwise the timeout string
				// resource.
				String dec = "";
				if (!TextUtils.isEmpty(bean.overtime) && bean.overtime.contains("更多帮助>>")) {
					dec = bean.overtime.substring(0, bean.overtime.indexOf("更多帮助>>"));
				} else {
					dec = context.getString(R.string.query_charge_timeout);
				}
				SpannableStringBuilder s = new SpannableStringBuilder();
				s.append(dec);
				int k = s.length();
				String def = "更多帮助>>";
				s.append(def);
				s.setSpan(new HelpLinkSpan(), k, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置TextView的显示格式
				holder.notice.setText(s);
				holder.notice.setMovementMethod(LinkMovementMethod.getInstance());
				break;
		}
		// Both branches set visibility because holders are recycled, and a row that once showed a
		// time must hide it again.
		if (hasTime) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(Utils.formatRelativeDate(bean.stamp));
		} else {
			holder.time.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the views used by any row type. Each type fills only its own subset, so notice rows
	 * leave avatar and content null.
	 */
	static class ViewHolder {
		TextView time;
		ImageView avatar;
		TextView content;
		ProgressBar progress;
		TextView notice;
		ImageView flag;
	}
}
