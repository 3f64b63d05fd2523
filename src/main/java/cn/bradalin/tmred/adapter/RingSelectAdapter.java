/*
 * Binds a list of RingBean rows to list item views, each with a photo loaded through Universal
 * Image Loader, the role name, and a check icon on the single selected row. setRings and
 * setSelectedPosition both force a full redraw, getSelectedRing reads the choice back, and
 * stopPlaying halts the media player obtained at construction if it is playing.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.RingBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evrovan.upd.x1.media.MediaPlayerHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RingSelectAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel), scaled
	 * exactly to the view and drawn with 50-pixel rounded corners; the default header icon shows
	 * while loading, on failure and for empty URIs.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_header_icon)
			.showImageOnLoading(R.drawable.default_header_icon).showImageOnFail(R.drawable.default_header_icon)
			.imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(50))
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private ImageLoadingListener loadingListener = new FadeInImageListener();

	private List<RingBean> ringList;
	private LayoutInflater inflater;

	/**
	 * -1 means no row is selected, so every check icon shows the unselected state.
	 */
	private int selectedPosition = -1;// 选中的位置

	// 播放铃声
	private MediaPlayer mediaPlayer;

	public RingSelectAdapter(Context context, List<RingBean> ringList,LinearLayout playLayout) {
		this.inflater = LayoutInflater.from(context);
		this.ringList = ringList;
		this.selectedPosition = -1;
		mediaPlayer = MediaPlayerHelper.getMediaPlayer();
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

	public void setRings(List<RingBean> ringList) {
		this.ringList = ringList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RingBean ring = ringList.get(position);
		RingViewHolder holder = null;
		// The child views are looked up and cached in a holder only for a new row; recycled rows
		// reuse the tagged holder, so each field below is rebound on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_role, parent, false);
			holder = new RingViewHolder();
			holder.headImage = convertView.findViewById(R.id.iv_headpic);
			holder.nameText = convertView.findViewById(R.id.tv_name);
			holder.checkIcon = convertView.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (RingViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(ring.photo, holder.headImage, displayOptions, loadingListener);
		holder.nameText.setText(ring.role_name);
		if (selectedPosition == position) {// 判断当前位置是否是点击位置
			holder.checkIcon.setImageResource(R.drawable.choice_icon_yes);
		} else {
			holder.checkIcon.setImageResource(R.drawable.choice_icon_no);
		}
		return convertView;
	}

	public void setSelectedPosition(int position, boolean isClicked) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Returns null for a null or empty list or when the stored position lies outside it, for
	 * example -1, or 5 after setRings shrank the list to three rows.
	 */
	public RingBean getSelectedRing() {
		RingBean result = null;
		if(ringList != null && ringList.size()>0){
			if(selectedPosition>=0 && selectedPosition < ringList.size()){
				result = ringList.get(selectedPosition);
			}
		}
		return result;
	}

	static class RingViewHolder {
		public ImageView headImage;
		public TextView nameText;
		public ImageView checkIcon;
	}

	public void stopPlaying() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	private static class FadeInImageListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of already faded-in URLs is shared by every adapter instance; the
		 * synchronized wrapper guards individual add and contains calls.
		 */
		static final List<String> displayedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains scans the linked list linearly; a URL loaded for the first time fades
				// in over 500 ms, while the same URL shown again, such as after a row is recycled,
				// appears without animation.
				boolean firstDisplay = !displayedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedUrls.add(imageUri);
				}

			}
		}
	}
}
