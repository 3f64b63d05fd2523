/*
 * Lists one user's news columns below a fixed header, each row showing the column's cover, title,
 * subscription badge and description. initData fills columns from the PreferenceStore cache for
 * the 'userid' extra, so rows show at once. Every onResume asks NewsManager for the user's albums
 * through NewsColumnListLoadCallback, and row taps go to NewsColumnListItemClickListener. onCreate
 * must run initData, initViews and setupList in that order, since each uses fields set by the one
 * before.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.news.NewsColumnBean;
import cn.bradalin.tmred.dataManager.NewsManager;
import cn.bradalin.tmred.utils.PreferenceStore;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsColumnListActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = NewsColumnListActivity.class.getSimpleName();
	
	String userId;
	/**
	 * Rows shown by ColumnListAdapter, read directly in getCount and getView; notify the adapter
	 * after changing it.
	 */
	List<NewsColumnBean> columns = new ArrayList<NewsColumnBean>();
	ColumnListAdapter adapter;
	
	private ListView listView;
	private RelativeLayout headerView;
	
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	private PreferenceStore userCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_column_list);
		initData();
		initViews();
		setupList();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadColumns();
	}

	public class ColumnListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return columns.size();
		}
	
		@Override
		public Object getItem(int position) {
			return columns.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final LayoutInflater inflater = LayoutInflater.from(NewsColumnListActivity.this);
			final NewsColumnBean bean = columns.get(position);
			final ColumnListViewHolder holder;
			// Recycled rows keep their holder in the tag, so the views are looked up only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_newthing, null);
				holder = new ColumnListViewHolder();
				holder.coverView = convertView.findViewById(R.id.iv_cover);
				holder.titleView = convertView.findViewById(R.id.tv_title);
				holder.subscribeView = convertView.findViewById(R.id.tv_isSubscribed);
				holder.descriptionView = convertView.findViewById(R.id.tv_description);
				convertView.setTag(holder);
			} else {
				holder = (ColumnListViewHolder) convertView.getTag(); 
			}
			
			imageLoader.displayImage(bean.columnCoverUrl, holder.coverView);
			holder.titleView.setText(bean.columnTitle);
			// The badge shows the current state, green when subscribed and grey when not. The
			// colours are the reverse of the column screen's button, which shows the action to
			// take.
			if(bean.isSubscribed) {
				holder.subscribeView.setText("已订阅");
				holder.subscribeView.setTextColor(Color.parseColor("#92cd12"));
				holder.subscribeView.setBackgroundResource(R.drawable.ic_newthings_green);
			} else {
				holder.subscribeView.setText("未订阅");
				holder.subscribeView.setTextColor(Color.parseColor("#999999"));
				holder.subscribeView.setBackgroundResource(R.drawable.ic_newthings_grey);
			}
			holder.descriptionView.setText(bean.columnDescription);
			return convertView;
		}
		
		public class ColumnListViewHolder {
			ImageView coverView;
			TextView titleView;
			TextView subscribeView;
			TextView descriptionView;
		}
	}
	
	public void initData() {
		
		userCache = PreferenceStore.getInstance();
		
		userId = getIntent().getStringExtra("userid");
		
		columns.clear();
		// Cached columns for this user, shown until the load started in onResume brings new data.
		columns.addAll(userCache.getNewsColumns(userId));
		userCache.getNewsColumns(userId);
		
		inflater = LayoutInflater.from(this);
		imageLoader = ImageLoader.getInstance();
	}
	
	public void initViews() {
		listView = findViewById(R.id.newThingsListView);
		headerView = (RelativeLayout) inflater.inflate(R.layout.header_newthings, null);
	}
	
	public void setupList() {
		setTitleTv("新鲜事");
		setTitleLeftIv(R.drawable.btn_left, this);
		// The header takes list position 0, so positions passed to the item click listener are one
		// past the index into columns.
		listView.addHeaderView(headerView);
		adapter = new ColumnListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new NewsColumnListItemClickListener(this));
		adapter.notifyDataSetChanged();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			finish();
			break;

		default:
			break;
		}
	}
	
	public void loadColumns() {
		// Runs on each resume, including the first after onCreate; the result goes to
		// NewsColumnListLoadCallback, which is handed this activity.
		NewsManager.loadUserAlbums(this, userId, new NewsColumnListLoadCallback(this));

	}
}
