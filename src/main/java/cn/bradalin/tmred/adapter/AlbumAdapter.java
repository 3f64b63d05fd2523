/*
 * Binds a list of AlbumBean items to rows of a list view. Each row is inflated once from
 * item_story_album. Its child views are cached in an AlbumHolder stored as the view tag, and
 * recycled rows reuse that holder. Cover images load asynchronously through the shared ImageLoader
 * with StoryTabFragment's display options.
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
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.fragment.StoryTabFragment;
import cn.bradalin.tmred.utils.TimeUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {
	private Context context;
	private List<AlbumBean> albums;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public AlbumAdapter(Context context, List<AlbumBean> albums) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.albums = albums;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id follows the slot rather than the album when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumBean album = albums.get(position);
		AlbumHolder holder = null;
		// A null convertView means no recycled row is available; otherwise the holder saved by an
		// earlier call is read back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_story_album, null);
			holder = new AlbumHolder();
			holder.cover = convertView.findViewById(R.id.iv_icon);
			holder.label = convertView.findViewById(R.id.iv_label);
			holder.title = convertView.findViewById(R.id.tv_title);
			holder.time = convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (AlbumHolder) convertView.getTag();
		}
		imageLoader.displayImage(album.cover_url_large, holder.cover, StoryTabFragment.storyOptions);
		holder.title.setText(album.title);
		// The update time is formatted and set, but the next line hides it, as it does the label
		// icon, so only cover and title are visible.
		holder.time.setText(TimeUtils.formatDayString(album.last_uptrack_at));
		holder.time.setVisibility(View.GONE);
		holder.label.setVisibility(View.GONE);
		return convertView;
	}

	class AlbumHolder {
		ImageView cover;
		ImageView label;
		TextView title;
		TextView time;
	}
}
