/*
 * Shows a list of string titles as shortcut rows with an icon. Each row view inflates
 * item_shortcut once and caches its title and icon in a ShortcutHolder tag for recycled views. The
 * public isRanking switch picks the icon for every row: the ranking image when true, otherwise the
 * small skin image.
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

import java.util.List;

public class ShortcutAdapter extends BaseAdapter {
	private List<String> items;
	private Context context;
	private final LayoutInflater inflater;
	/**
	 * Read on every getView call, so a change appears only after rows are rebound, for example
	 * through notifyDataSetChanged.
	 */
	public boolean isRanking;

	public ShortcutAdapter(Context context, List<String> items) {
		super();
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShortcutHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shortcut, null);
			holder = new ShortcutHolder();
			holder.title = convertView.findViewById(R.id.shortCutTitle);
			holder.icon = convertView.findViewById(R.id.shortCutIcon);
			convertView.setTag(holder);
		} else {
			holder = (ShortcutHolder) convertView.getTag();
		}
		holder.title.setText(items.get(position));
		if (isRanking) {
			holder.icon.setImageResource(R.drawable.ic_ranking);
		} else {
			holder.icon.setImageResource(R.drawable.small_skin);
		}
		return convertView;
	}

	public class ShortcutHolder {
		public TextView title;
		public ImageView icon;
	}
}
