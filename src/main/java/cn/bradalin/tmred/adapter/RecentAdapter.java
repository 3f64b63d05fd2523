/*
 * Shows call records as list rows, or one placeholder row when there are none. setRecords swaps in
 * the list and refreshes. getView formats each record's duration and picks the name, colour and
 * icon from whether the call connected and from its direction code. It loads the photo with
 * Universal Image Loader using rounded, cached display options.
 */
package cn.bradalin.tmred.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.RecentBean;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RecentAdapter extends BaseAdapter {
	private List<RecentBean> records = new ArrayList<RecentBean>();
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	private String currentPhone;

	public RecentAdapter(Context context) {
		// Options shared by every row: memory and disk caching, the default head icon for empty,
		// loading and failed images, corner radius 50, and RGB_565, which uses half the bitmap
		// memory of ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_header_icon).showImageOnLoading(R.drawable.default_header_icon)
				.showImageOnFail(R.drawable.default_header_icon).imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(50)).bitmapConfig(Bitmap.Config.RGB_565).build();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null or empty list still reports one row, which getView turns into the empty-state
		// message.
		return null != records && records.size() > 0 ? records.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than a record, so getItem yields an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setRecords(List<RecentBean> records, String currentPhone) {
		this.records = records;
		this.currentPhone = currentPhone;
		this.notifyDataSetChanged();
	}

	static class RecentViewHolder {
		public RelativeLayout itemLayout;
		public ImageView iconView;
		public ImageView headView;
		public TextView nameText;
		public TextView timeText;
		public TextView locationText;
		public TextView interceptText;
		public View locationLayout;
		public TextView stampText;
		public TextView emptyText;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentViewHolder holder = null;
		// Only a null convertView is inflated; otherwise the tag must already hold a
		// RecentViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_phone_record, parent, false);
			holder = new RecentViewHolder();
			holder.itemLayout = convertView.findViewById(R.id.rl_recordlist);
			holder.iconView = convertView.findViewById(R.id.iv_icon);
			holder.headView = convertView.findViewById(R.id.headpic);
			holder.nameText = convertView.findViewById(R.id.tv1);
			holder.timeText = convertView.findViewById(R.id.tv2);
			holder.locationText = convertView.findViewById(R.id.tv3);
			holder.interceptText = convertView.findViewById(R.id.tv4);
			holder.locationLayout = convertView.findViewById(R.id.tv3_layout);
			holder.stampText = convertView.findViewById(R.id.tv_right);
			holder.emptyText = convertView.findViewById(R.id.tv_norecord);
			convertView.setTag(holder);
		} else {
			holder = (RecentViewHolder) convertView.getTag();
		}

		if (null != records && records.size() > 0) {
			// Rows are recycled, so each bind first resets the layout, empty text, intercept text
			// and head image before the record decides them.
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.emptyText.setVisibility(View.GONE);
			holder.interceptText.setVisibility(View.GONE);
			holder.headView.setImageResource(R.drawable.default_header_icon);
			
			final RecentBean recent = records.get(position);
			if (StringUtils.isNotBlank(recent.location())) {
				holder.locationLayout.setVisibility(View.VISIBLE);
				holder.locationText.setText(recent.location());
			} else {
				holder.locationLayout.setVisibility(View.GONE);
			}
			String timeStr;
			// Durations under 60 seconds show seconds, exact minutes show minutes, and anything
			// else rounds up. For example, 45 gives " 45秒", 120 gives " 2分钟 ", and 125 gives
			// 125/60+1 = 3, so " 3分钟".
			if (recent.time / 60 < 1) {
				timeStr = " " + recent.time + "秒";
			} else if (recent.time % 60 == 0) {
				timeStr = " " + recent.time / 60 + "分钟 ";
			} else {
				timeStr = " " + (recent.time / 60 + 1) + "分钟";
			}
			
			if (!Utils.isBlank(recent.role_name)) {
				holder.nameText.setText(recent.role_name);
			} else {
				holder.nameText.setText(recent.phone);
			}
			
			// A zero duration marks the call as not connected: the name turns red and the duration
			// text becomes "未接通", which the direction branches then append.
			if (recent.time == 0) {
				holder.nameText.setTextColor(Color.parseColor("#FF0000"));
				timeStr = "未接通";
			} else {
				holder.nameText.setTextColor(Color.parseColor("#333333"));
			}
			
			// Direction code 0 shows the outgoing icon and 1 the incoming icon. Code 2 is labelled
			// 超能听 in blue. Code 3 replaces the name, clears the time, shows the number below, and
			// uses a fixed icon instead of a photo. Any other code leaves the icon and time text
			// from the recycled view.
			if (recent.in == 0) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.setImageResource(R.drawable.call_out_icon);
				holder.timeText.setText("呼出电话" + "  " + timeStr);
				holder.timeText.setTextColor(Color.parseColor("#999999"));
				imageLoader.displayImage(recent.getPhoto(), holder.headView, displayOptions);
			} else if (recent.in == 1) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.setImageResource(R.drawable.call_in_icon);
				holder.timeText.setText("呼入电话" + "  " + timeStr);
				holder.timeText.setTextColor(Color.parseColor("#999999"));
				imageLoader.displayImage(recent.getPhoto(), holder.headView, displayOptions);
			} else if (recent.in == 2) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.setImageResource(R.drawable.call_in_icon);
				holder.timeText.setText("超能听" + "  " + timeStr);
				holder.timeText.setTextColor(Color.parseColor("#66b6ed"));
				imageLoader.displayImage(recent.getPhoto(), holder.headView, displayOptions);
			} else if (recent.in == 3) {
				holder.iconView.setVisibility(View.VISIBLE);
				holder.iconView.setImageResource(R.drawable.call_in_icon);
				holder.nameText.setText("拦截陌生来电");
				holder.timeText.setText("");
				holder.interceptText.setText(recent.getPhone());
				holder.interceptText.setTextColor(Color.parseColor("#999999"));
				holder.interceptText.setVisibility(View.VISIBLE);
				holder.headView.setImageResource(R.drawable.ic_phone_record_intercept);
			}
			
			// The stamp is set for every record, whatever its direction.
			holder.stampText.setText(Utils.formatRelativeDate(recent.stamp));
		} else {
			// For an empty list, the single row hides the record layout and shows the no-record
			// text.
			holder.itemLayout.setVisibility(View.GONE);
			holder.emptyText.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
