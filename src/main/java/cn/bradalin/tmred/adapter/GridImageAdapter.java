/*
 * Shows medals in a grid, each cell with an icon and a name. setMedals copies the given medals
 * into the adapter and refreshes it. getView reuses cells through a ViewHolder, loads each medal's
 * icon URL with Universal Image Loader using a bundled medal drawable as the placeholder, and
 * greys the names of medals not owned. A shared loading listener fades an icon in only the first
 * time its URL is shown.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.MedalBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GridImageAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List<MedalBean> medals = new ArrayList<MedalBean>();
	private ImageLoadingListener loadingListener = new MedalImageLoadingListener();
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this with the 13 bundled icons, indexed by grid position.
	 */
	private int[] medalIcons = new int[]{};

	public GridImageAdapter( Context context ) {
		this.context = context;
		this.inflater = LayoutInflater.from( this.context );
		medalIcons = new int[]{
			R.drawable.medal_01,
			R.drawable.medal_02,
			R.drawable.medal_03,
			R.drawable.medal_04,
			R.drawable.medal_05,
			R.drawable.medal_06,
			R.drawable.medal_07,
			R.drawable.medal_08,
			R.drawable.medal_09,
			R.drawable.medal_10,
			R.drawable.medal_11,
			R.drawable.medal_12,
			R.drawable.medal_13
		};
	}

	public int getCount() {
		return medals != null ? medals.size() : 0;
	}

	public Object getItem( int position ) {
		return position;
	}

	public void setMedals(List<MedalBean> medals ) {
		// The list is copied, so later changes to the caller's list don't reach the grid; null
		// just empties it.
		this.medals.clear();
		if (medals != null) {
			this.medals.addAll(medals);
		}
		this.notifyDataSetChanged();
	}

	public long getItemId( int position ) {
		return position;
	}

	public View getView( final int position, View convertView, ViewGroup parent ) {
		MedalBean medal = medals.get( position );
		ViewHolder holder;
		if ( convertView == null ) {
			convertView = inflater.inflate( R.layout.medal_item, parent, false );
			holder = new ViewHolder();
			holder.icon = convertView.findViewById( R.id.iv_icon );
			holder.desc = convertView.findViewById( R.id.tv_desc );
			convertView.setTag( holder );
		} else {
			holder = (ViewHolder) convertView.getTag();
			convertView.setTag( holder );
		}
		// Position 2 gets medal_03 as its fallback; positions 13 and up fall back to medal_01.
		int defPic = R.drawable.medal_01;
		if (position<medalIcons.length){
			defPic = medalIcons[position];
		}
		// The options are built per cell because the empty-URI, loading and failure images depend
		// on the position. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory( true )
		.cacheOnDisk( true )
		.showImageForEmptyUri( defPic )
		.showImageOnLoading(defPic)
		.showImageOnFail(defPic)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig( Bitmap.Config.RGB_565 )
		.build();

		imageLoader.displayImage( medal.icon, holder.icon, options, loadingListener );
		holder.desc.setText( medal.name );
		// Only own == 1 counts as owned and gets the darker text; any other value is grey.
		if (medal.own == 1) {
			holder.desc.setTextColor(Color.parseColor("#333333"));
		} else {
		    holder.desc.setTextColor(Color.parseColor("#999999"));
		}
		return convertView;
	}

	private static class MedalImageLoadingListener extends SimpleImageLoadingListener {
		/**
		 * The field is static, so URLs already faded in are remembered across every adapter
		 * instance, and the list only grows.
		 */
		static final List<String> shownImageUris = Collections.synchronizedList( new LinkedList<String>() );

		@Override
		public void onLoadingComplete( String imageUri, View view, Bitmap bitmap ) {
			if ( null != bitmap ) {
				view.setTag( imageUri );
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !shownImageUris.contains( imageUri );
				if ( firstDisplay ) {
					FadeInBitmapDisplayer.animate( imageView, 500 );
					shownImageUris.add( imageUri );
				}
			}
		}
	}

	public static class ViewHolder {
		public ImageView	icon;
		public TextView		desc;
	}
}
