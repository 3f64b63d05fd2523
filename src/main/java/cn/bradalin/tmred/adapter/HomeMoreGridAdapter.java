/*
 * Grid adapter with one cell per FeatureGate entry, showing its icon, name and loading spinner.
 * Cells are recycled through a ViewHolder kept in the view tag. For each position, getView fills
 * the common parts first. A switch on the feature then picks the switch icon from its switch
 * state, and a second switch decides whether the red-dot badge shows.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.LogUtils;

import java.util.List;

public class HomeMoreGridAdapter extends BaseAdapter {
	private Context context;
	private List<cn.bradalin.tmred.fragment.FeatureGate> items;

	public HomeMoreGridAdapter(Context context, List<cn.bradalin.tmred.fragment.FeatureGate> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private class ViewHolder {
		public ImageView icon;
		public TextView label;
		public ProgressBar progressBar;
		public ImageView switchView;
		public ImageView numView;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		cn.bradalin.tmred.fragment.FeatureGate feature = items.get(position);

		ViewHolder holder;
		// Inflated against the parent but not attached, so the grid can lay it out; the looked-up
		// views are cached in the holder to skip findViewById on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gird_home_more, parent, false);

			holder = new ViewHolder();
			holder.icon = convertView.findViewById(R.id.iv_icon);
			holder.label = convertView.findViewById(R.id.tv_name);
			holder.progressBar = convertView.findViewById(R.id.progress_bar);
			holder.switchView = convertView.findViewById(R.id.iv_switch);
			holder.numView = convertView.findViewById(R.id.iv_num);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.icon.setImageResource(feature.getIconRes());
		holder.label.setText(feature.getName());

		// Spinner visibility follows isLoading on every bind, so a recycled cell never keeps a
		// stale spinner.
		if (feature.isLoading()) {
			holder.progressBar.setVisibility(View.VISIBLE);
		} else {
			holder.progressBar.setVisibility(View.GONE);
		}


		holder.numView.setVisibility(View.GONE);
		// For this group, state 1 shows the on icon, 0 the off icon and 2 the no-permission icon;
		// -1 skips making the switch visible.
		switch (feature) {
			case fence:
			case senceModel:
			case everydayNews:
			case everydayStory:
			case alarmClock:
			case autoShutdown:
			case smsboxinfo:
			case cloudAlbum:
			case autoAnswer:
			case teemoNews:
				if (feature.getSwitchState() != -1) {
					holder.switchView.setVisibility(View.VISIBLE);
				}
				if (feature.getSwitchState() == 1) {
					holder.switchView.setImageResource(R.drawable.ic_more_function_switch_on);
				}
				else if (feature.getSwitchState() == 0) {
					holder.switchView.setImageResource(R.drawable.ic_more_function_switch_off);
				}
				else if(feature.getSwitchState()==2){
					holder.switchView.setImageResource(R.drawable.icon_wuquanxian);
				}break;
			case location:
				// Location shows only the no-permission icon, and only when the state is 0;
				// otherwise INVISIBLE keeps the icon's space in the cell, unlike GONE.
				if (feature.getSwitchState() == 0) {
					holder.switchView.setVisibility(View.VISIBLE);
					holder.switchView.setImageResource(R.drawable.icon_wuquanxian);
				}
				else{
					holder.switchView.setVisibility(View.INVISIBLE);
				}
				break;
			case interceptCalls:
				if (feature.getSwitchState()!= -1) {
					holder.switchView.setVisibility(View.VISIBLE);
				}
				// The mapping is inverted here: state 1 shows the off icon and 0 the on icon,
				// unlike interceptMessage below.
				if (feature.getSwitchState() == 1) {
					holder.switchView.setImageResource(R.drawable.ic_more_function_switch_off);
				}
				else if (feature.getSwitchState() == 0) {
					holder.switchView.setImageResource(R.drawable.ic_more_function_switch_on);
				}
				break;
			case interceptMessage:
				if (feature.getSwitchState() != -1) {
					holder.switchView.setVisibility(View.VISIBLE);
				}
				if (feature.getSwitchState() == 0) {
					holder.switchView.setImageResource(R.drawable.ic_more_function_switch_off);
				}
				else if (feature.getSwitchState() == 1) {
					holder.switchView.setImageResource(R.drawable.ic_more_function_switch_on);
				}
				break;
			case wifi:
				// Wi-Fi has a single icon, shown for state 1 and hidden otherwise.
				if (feature.getSwitchState() == 1) {
					holder.switchView.setVisibility(View.VISIBLE);
					holder.switchView.setImageResource(R.drawable.on_wifi);

				} else {
					holder.switchView.setVisibility(View.GONE);
				}
				break;
			// Features with no switch hide it, which resets recycled cells.
			default:
				holder.switchView.setVisibility(View.GONE);
				break;
		}
		LogUtils.debug("HomeMoreGridAdapter 开始 设置红点是否可见!");
		// Only these five features can show the red dot, and only when hasRedDot is true; every
		// other feature hides it.
		switch (feature) {
			case smsboxinfo:
			case cloudAlbum:
			case teemoNews:
			case friend:
			case newThings:
				if (feature.hasRedDot()) {
					holder.numView.setVisibility(View.VISIBLE);
				} else {
					holder.numView.setVisibility(View.GONE);
				}
				break;
			default:
				holder.numView.setVisibility(View.GONE);
				break;
		}

		return convertView;
	}
}
