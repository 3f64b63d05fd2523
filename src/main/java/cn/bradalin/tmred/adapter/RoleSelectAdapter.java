/*
 * Lists RingBean entries as selectable roles, showing each photo, name and a check icon that is on
 * only for the row at selectedPosition. Photos load with the image loader's default options, and a
 * display mode of 3 or more stops the name from being written.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.RingBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RoleSelectAdapter extends BaseAdapter {

	private List<RingBean> ringList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	private int selectedPosition = -1;// 选中的位置
	/**
	 * Starts at 0 until setDisplayMode is called; it is read on the next getView, and setting it
	 * does not itself redraw the list.
	 */
	private int displayMode;

	public RoleSelectAdapter(Context context, List<RingBean> ringList) {
		this.inflater = LayoutInflater.from(context);
		this.ringList = ringList;
		this.selectedPosition = -1;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return ringList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RingBean ring = ringList.get(position);
		RoleViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_role, parent, false);
			holder = new RoleViewHolder();
			holder.nameText = convertView.findViewById(R.id.tv_name);
			holder.checkIcon = convertView.findViewById(R.id.iv_selected);
			holder.headImage = convertView.findViewById(R.id.iv_headpic);

			convertView.setTag(holder);
		} else {
			holder = (RoleViewHolder) convertView.getTag();
		}

		// Names are written only when the display mode is below 3, which includes 0, 1, 2 and
		// negative values.
		if (displayMode < 3) {
			holder.nameText.setText(ring.role_name);
		}
		holder.checkIcon.setImageResource(R.drawable.choice_icon_no);
		if (selectedPosition == position) {// 判断当前位置是否是点击位置
			holder.checkIcon.setImageResource(R.drawable.choice_icon_yes);
		} else {
			holder.checkIcon.setImageResource(R.drawable.choice_icon_no);

		}
		imageLoader.displayImage(ring.photo, holder.headImage);
		return convertView;
	}

	/**
	 * Stores the new position and calls notifyDataSetChanged, so each visible row rebinds and the
	 * check icons follow the new choice.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Returns null when the list is null or empty or the position is -1 or past the end; otherwise
	 * the bean at the selected position.
	 */
	public RingBean getSelectedRing() {
		RingBean result = null;
		if (ringList != null && ringList.size() > 0) {
			if (selectedPosition >= 0 && selectedPosition < ringList.size()) {
				result = ringList.get(selectedPosition);
			}
		}
		return result;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	static class RoleViewHolder {
		public TextView nameText;
		public ImageView checkIcon;
		public ImageView headImage;
	}
}
