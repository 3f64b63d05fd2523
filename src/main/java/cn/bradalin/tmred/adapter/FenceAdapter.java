/*
 * Builds the list rows for saved location fences, each row showing an icon, title, a status line,
 * a map snapshot and a button that opens the fence editor. Rows are recycled through
 * FenceViewHolder, so getView rewrites every view that differs between fences. The two fixed names
 * "家" and "学校" get their own icon, title and button style, and any other fence gets a generic
 * style. An id of 0 marks a fence with no saved record, which drives both the button wording and
 * the status line. Snapshot images are loaded by the shared ImageLoader, and
 * FenceEditClickListener handles taps on the button.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.FenceBean;
import cn.bradalin.tmred.http.HttpCallback;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FenceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FenceBean> fences;
	Context context;
	private HttpCallback callback;
	private Bitmap defaultBitmap;
	private ImageLoader imageLoader;

	public FenceAdapter(Context context, List<FenceBean> fences) {
		inflater = LayoutInflater.from(context);
		this.fences = fences;
		this.context = context;
		// The callback holds a reference back to this adapter; nothing in this class calls it.
		callback = new FenceCallback(this);
		imageLoader = ImageLoader.getInstance();
		// This bitmap is decoded once per adapter. Its size fills the width and height
		// placeholders in snapshot URLs, and its resource is also the placeholder image.
		defaultBitmap = BitmapFactory.decodeResource(this.context
				.getResources(), R.drawable.default_fence_map);
	}

	@Override
	public int getCount() {
		return fences.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself rather than the FenceBean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FenceBean item = fences.get(position);
		FenceViewHolder holder;
		// A view is inflated and its children looked up only when there is no view to reuse;
		// otherwise the holder stored as the tag gives the same children without another
		// findViewById.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_fence, parent, false);
			holder = new FenceViewHolder();
			holder.icon = convertView.findViewById(R.id.iv_icon);
			holder.name = convertView.findViewById(R.id.tv_name);
			holder.flagSet = convertView
					.findViewById(R.id.tv_flag_set);
			holder.snapshot = convertView
					.findViewById(R.id.iv_snapshot);
			holder.setButton = convertView
					.findViewById(R.id.btn_set);
			convertView.setTag(holder);
		} else {
			holder = (FenceViewHolder) convertView.getTag();
		}
		
		// Every branch sets the icon, button background and button text, because a recycled row
		// may still show another fence's style.
		if ("家".equals(item.getName())) {
			holder.icon.setImageResource(R.drawable.ic_fence_hom);
			holder.name.setText("到家/离家提醒");
			holder.setButton.setBackgroundResource(R.drawable.btn_yellow);
			// For example, a 家 entry with id 0 offers to set the location, and one with any other
			// id offers to edit it.
			if (item.getId() == 0) {
				holder.setButton.setText("设置家的位置");
			}else{
				holder.setButton.setText("编辑家的位置");
			}
			
		}else if ("学校".equals(item.getName())) {
			holder.icon.setImageResource(R.drawable.ic_fence_school);
			holder.name.setText("到校/离校提醒");
			holder.setButton.setBackgroundResource(R.drawable.selector_btn_blue);
			if (item.getId() == 0) {
				holder.setButton.setText("设置学校位置");
			}else{
				holder.setButton.setText("编辑学校位置");
			}
		}else{
			holder.icon.setImageResource(R.drawable.ic_fence_other);
			holder.setButton.setBackgroundResource(R.drawable.selector_btn_next);
			// The title falls back from name to caption to address. If all three are blank, the
			// title is not set and keeps whatever text the recycled row last showed.
			if (!Utils.isBlank(item.getName())) {
				holder.name.setText(item.getName());
			}else if (!Utils.isBlank(item.getCaption())) {
				holder.name.setText(item.getCaption());
			}else if (!Utils.isBlank(item.getAddress())) {
				holder.name.setText(item.getAddress());
			}
			holder.setButton.setText("编辑目标地点位置");
		}
		
		// The same id-0 rule picks the grey "not set" status or the green "set" status.
		if (item.getId() == 0) {
			holder.flagSet.setText("未设置报平安");
			Drawable d = context.getResources().getDrawable(R.drawable.fence_remind_no);
			// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to
			// its intrinsic minimum size first; without them the icon would have zero size.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			holder.flagSet.setCompoundDrawables(d, null, null, null);
			holder.flagSet.setTextColor(context.getResources().getColor(R.color._999999));
		}else{
			holder.flagSet.setText("已设置报平安");
			Drawable d = context.getResources().getDrawable(R.drawable.fence_remind_yes);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			holder.flagSet.setCompoundDrawables(d, null, null, null);
			holder.flagSet.setTextColor(context.getResources().getColor(R.color._92cd12));
		}
		
		// When there is no snapshot, the row shows the default map image.
		if (item != null && item.getSnapshot() != null) {
			// With a default bitmap of 300 by 200 pixels, "#kthumbilewidth#" becomes "300" and
			// "#kthumbileheight#" becomes "200", so the server returns a thumbnail that matches
			// the placeholder.
			String url = item
					.getSnapshot()
					.replace("#kthumbilewidth#",
							String.valueOf(defaultBitmap.getWidth()))
					.replace("#kthumbileheight#",
							String.valueOf(defaultBitmap.getHeight()));
			// The default map image is shown while loading, on failure and for an empty URI, and
			// results are cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.default_fence_map)
					.showImageOnLoading(R.drawable.default_fence_map)
					.showImageOnFail(R.drawable.default_fence_map).build();
			imageLoader.displayImage(url, holder.snapshot, options);
		} else {
			// A recycled ImageView may still have a load pending for the fence it showed before.
			// Cancelling it stops that image from later replacing the default map.
			imageLoader.cancelDisplayTask(holder.snapshot);
			holder.snapshot.setImageResource(R.drawable.default_fence_map);
		}
		// A new listener is attached on every bind so the button edits the fence now in the row,
		// not the one the recycled view first showed.
		holder.setButton.setOnClickListener(new FenceEditClickListener(this,item));
		
		return convertView;
	}

	static class FenceViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView flagSet;
		public ImageView snapshot;
		public Button setButton;
	}

}
