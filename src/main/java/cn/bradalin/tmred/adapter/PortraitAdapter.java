/*
 * Shows a grid of portrait images from which one can be selected. The selection is stored as a
 * position index, and setSelectedIndex redraws so only that row shows the selected icon.
 * getSelectedPortrait turns the index back into a Portraits entry, or null when none is valid.
 * displayMode decides whether the tag text is written into each row.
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
import cn.bradalin.tmred.bean.PortraitPackageBean.Portraits;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PortraitAdapter extends BaseAdapter {
	
    private LayoutInflater inflater;
    private List<Portraits> portraits;
    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex;
    /**
     * Defaults to 0, which shows tags until a mode of 3 or more is set.
     */
    private int displayMode;
	private ImageLoader imageLoader;
	
	public PortraitAdapter(Context context, List<Portraits> portraits) {
        inflater = LayoutInflater.from(context);
        this.portraits = portraits;
        selectedIndex = -1;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return portraits.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setPortraits(List<Portraits> portraits) {
		this.portraits = portraits;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Portraits portrait = portraits.get(position);
		PortraitViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_role, parent, false);
			holder = new PortraitViewHolder();
			holder.name = convertView.findViewById(R.id.tv_name);
			holder.checkIcon = convertView.findViewById(R.id.iv_selected);
			holder.headPic = convertView.findViewById(R.id.iv_headpic);
			convertView.setTag(holder);
		} else {
			holder = (PortraitViewHolder) convertView.getTag();
		}
		
		// At mode 3 or above the name view is not written, so it keeps the layout's text or a
		// recycled row's text.
		if (displayMode < 3) {
			holder.name.setText(portrait.tag);
		}
		
		holder.checkIcon.setImageResource(R.drawable.choice_icon_no);
		// Only the row whose position equals selectedIndex gets the "yes" icon.
		if (selectedIndex == position) {
			holder.checkIcon.setImageResource(R.drawable.choice_icon_yes);
		}else{
			 holder.checkIcon.setImageResource(R.drawable.choice_icon_no);
		}
		// No display options are given, so the loader's default options apply.
		imageLoader.displayImage(portrait.url, holder.headPic);
		
		return convertView;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	/**
	 * Returns null for an empty or null list or an out-of-range index. With 3 portraits, indices 0
	 * to 2 return an entry, while -1 or 3 return null.
	 */
	public Portraits getSelectedPortrait() {
		return (null != portraits && portraits.size() > 0) && (selectedIndex >= 0 && selectedIndex < portraits.size()) ? 
				portraits.get(selectedIndex) : null;
	}

	/**
	 * Does not redraw; the new mode shows on the next bind.
	 */
	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	static class PortraitViewHolder {
		public TextView name;
		public ImageView checkIcon;
		public ImageView headPic;
	}

}
