/*
 * Shows one news column: a header with its cover, title, description and a subscribe toggle,
 * followed by a paged list of the column's items. playItem plays audio items through the bound
 * music service, and openGallery hands an item's image to GalleryViewActivity. onCreate seeds
 * items from the cached state for the column, then onResume and onLoadMore fetch pages of 20
 * through NewsManager, with callbacks that are handed this activity. While audio plays, a handler
 * message redraws the list once a second so the playing row's time and seek bar move on. initData,
 * initHeader and initViews must run in that order, since each uses fields set by the one before.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.news.NewsColumnBean;
import cn.bradalin.tmred.bean.news.NewsColumnItemBean;
import cn.bradalin.tmred.dataManager.NewsManager;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.music.SimpleMusicService;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.FormatUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsColumnActivity extends BaseActivity implements View.OnClickListener, PullLoadListView.PullLoadListener {
	
	static final String TAG = NewsColumnActivity.class.getSimpleName();
	
	/**
	 * Read from the required 'NewThingColumn' extra; initData, the header and every page request
	 * read its fields, so it must not be null.
	 */
	NewsColumnBean column;
	/**
	 * Zero-based page index sent with each request; loadPage(0) sets it to 0, and a load-more
	 * request sends whatever value it holds.
	 */
	int page;
	/**
	 * Rows shown by ColumnItemAdapter, which reads this list directly in getCount and getView;
	 * after changing it, call adapter.notifyDataSetChanged() so the list never indexes past its
	 * end.
	 */
	List<NewsColumnItemBean> items = new ArrayList<NewsColumnItemBean>();
	ColumnItemAdapter adapter;
	
	PullLoadListView listView;
	private LinearLayout headerView;
	private View footerView; 
	ProgressBar progressBar;
	private TextView subscribeButton;
	private TextView titleView;
	private TextView descriptionView;
	private ImageView coverView;
	private ImageView footerTextView;
	
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	private String userId;
	
	/**
	 * Starts null, and the only write in this class is onDestroy setting it back to null. getView,
	 * playItem and onDestroy each check it, so while it is null a play tap only sends the click
	 * report.
	 */
	SimpleMusicService.PlayerBinder musicPlayer;
	
	/**
	 * Drives the once-a-second redraw during playback; onDestroy removes its queued message and
	 * drops the reference.
	 */
	private ProgressRefreshHandler refreshHandler = new ProgressRefreshHandler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_column);
		initData();
		initHeader();
		initViews();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, so page 0 is
		// requested again each time the screen comes back.
		loadPage(0);
	}

	public class ColumnItemAdapter extends BaseAdapter {
		/** The screen, as the row listeners reach it. */
		final NewsColumnActivity activity = NewsColumnActivity.this;

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final NewsColumnItemBean bean = items.get(position);
			ColumnItemViewHolder holder;
			// Rows are recycled: a new row is inflated and its views looked up once, and the
			// holder kept in the tag spares findViewById on later binds.
			if(null == convertView) {
				convertView = LayoutInflater.from(NewsColumnActivity.this).inflate(R.layout.item_newthings_columns, null);
				holder = new ColumnItemViewHolder();
				holder.titleView = convertView.findViewById(R.id.tv_cloumnsTitle);
				holder.dateView = convertView.findViewById(R.id.tv_date);
				holder.listeningLayout = convertView.findViewById(R.id.ll_cloumnsListening);
				holder.playButton = convertView.findViewById(R.id.iv_play_start);
				holder.progressBar = convertView.findViewById(R.id.sb_play_progress);
				holder.currentTimeView = convertView.findViewById(R.id.tv_time_current);
				holder.totalTimeView = convertView.findViewById(R.id.tv_time_total);
				holder.coverImage = convertView.findViewById(R.id.iv_cloumnsImage);
				convertView.setTag(holder);
			} else {
				holder = (ColumnItemViewHolder) convertView.getTag();
			}
			
			// Every bind attaches a new resizer and new click listeners, because a recycled row
			// would otherwise keep the ones made for the item it showed before. The resizer runs
			// 50 ms later rather than at once.
			holder.coverImage.postDelayed(new NewsColumnImageResizer(this, holder), 50);
			holder.coverImage.setOnClickListener(new NewsColumnItemClickListener(this, bean));
			
			holder.playButton.setOnClickListener(new NewsColumnPlayClickListener(this, bean));
			
			holder.titleView.setText(bean.newsTitle);

			String date = TimeUtils.formatSmartDate(bean.stamp);
			holder.dateView.setText(date);
			
			// Audio rows hide the cover and show the player strip. The live branch applies only
			// when the service is playing this exact URL, so every other audio row shows a reset
			// player.
			if(bean.type.equals(NewsColumnItemBean.NewsType.NewTypeAudio)) {
				if(musicPlayer != null && musicPlayer.isPlaying() && bean.newAudioUrl.equals(musicPlayer.getDataSource())) {
					holder.listeningLayout.setVisibility(View.VISIBLE);
					holder.coverImage.setVisibility(View.GONE);
					holder.playButton.setImageResource(R.drawable.flow_morning_pause);
					holder.currentTimeView.setText(FormatUtils.formatDuration(musicPlayer.getCurrentPosition()));
					holder.totalTimeView.setText(FormatUtils.formatDuration(musicPlayer.getDuration()));
					holder.progressBar.setProgress(musicPlayer.getCurrentPosition());
					holder.progressBar.setMax(musicPlayer.getDuration());
				} else {
					holder.listeningLayout.setVisibility(View.VISIBLE);
					holder.coverImage.setVisibility(View.GONE);
					holder.currentTimeView.setText("0:00");
					// newsAuidoDuration is in seconds while the player's getDuration values are in
					// milliseconds, hence the factor of 1000: 95 seconds is passed as 95000.
					holder.totalTimeView.setText(FormatUtils.formatDuration(bean.newsAuidoDuration * 1000));
					holder.playButton.setImageResource(R.drawable.flow_morning_play);
					holder.progressBar.setProgress(0);
				}
			} else {
				// Non-audio rows hide the player strip and load the item's image into the cover.
				holder.listeningLayout.setVisibility(View.GONE);
				holder.coverImage.setVisibility(View.VISIBLE);
				imageLoader.displayImage(bean.newsImageUrl, holder.coverImage);
			}
			
			return convertView;
		}
		
		public class ColumnItemViewHolder {
			TextView titleView;
			TextView dateView;
			LinearLayout listeningLayout;
			ImageView playButton;
			SeekBar progressBar;
			TextView currentTimeView;
			TextView totalTimeView;
			ImageView coverImage;
		}
	}
	
	private class ProgressRefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Self-rescheduling: each message redraws all rows, and getView re-reads the player's
			// position, then the next message is queued a second later. The loop continues until
			// onDestroy removes the queued message.
			switch (msg.what) {
			case 101010:
				adapter.notifyDataSetChanged();
				refreshHandler.sendEmptyMessageDelayed(101010, 1000);
				break;
			default:
				break;
			}
		}
	};
	
	private ServiceConnection musicConnection = new NewsColumnMusicConnection(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleanup runs only while a binder is held: playback stops, the field is cleared, the
		// service is unbound and the queued redraw is removed, so the loop no longer touches the
		// list.
		if(musicPlayer!=null){
			musicPlayer.stop();
			musicPlayer=null;
			unbindService(musicConnection);
			if(refreshHandler!=null&&refreshHandler.hasMessages(101010)){
				refreshHandler.removeMessages(101010);
				refreshHandler = null;
			}
			
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			finish();
			break;
		case R.id.tv_isSubscribed:
			toggleSubscribe();
			break;
		default:
			break;
		}
	}
	
	public void initData() {
		userId = getIntent().getStringExtra("userid");
		column = (NewsColumnBean)getIntent().getSerializableExtra("NewThingColumn");
		inflater = LayoutInflater.from(this);
		imageLoader = ImageLoader.getInstance();
		// Binding starts the service if needed; the binder is delivered later, through
		// musicConnection, not by this call.
		bindService(new Intent(this, SimpleMusicService.class), musicConnection, BIND_AUTO_CREATE);
		// Seeds the list with the items already cached for this column, so rows can show before
		// onResume requests page 0.
		List<NewsColumnItemBean> list = stateHolder.getColumnItemList(column.columnId);
		items.clear();
		items.addAll(list);
	}
	
	public void initHeader() {
		// Header and footer views are inflated without a parent; the header is attached later by
		// initViews through addHeaderView.
		headerView = (LinearLayout) inflater.inflate(R.layout.header_newthings_columns, null);
		progressBar = headerView.findViewById(R.id.pb_bar);
		subscribeButton = headerView.findViewById(R.id.tv_isSubscribed);
		titleView = headerView.findViewById(R.id.tv_title);
		descriptionView = headerView.findViewById(R.id.tv_description);
		coverView = headerView.findViewById(R.id.iv_cover);
		listView = findViewById(R.id.newThingsColumnsListView);
		footerView = inflater.inflate(R.layout.feed_end_view, null);
		footerView.setBackgroundColor(Color.parseColor("#f7f7f7"));
		footerTextView =  footerView.findViewById(R.id.feed_end_text);
	}

	public void initViews() {
		setTitleTv("栏目");
		setTitleLeftIv(R.drawable.btn_left, this);
		
		bindHeader();
		
		listView.addHeaderView(headerView);
		
		adapter = new ColumnItemAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadListener(this);
		// Pull-to-refresh is off, which is why onRefresh is empty; only the load-more end of the
		// list is active.
		listView.setPullRefreshEnabled(false);
		listView.setFooterColor(Color.parseColor("#f0f0f0"));
		// Sets the first load-more state by comparing the cached items with the cached total.
		updateLoadMore();
	}
	
	public void bindHeader() {
		titleView.setText(column.columnTitle);
		descriptionView.setText(column.columnDescription);
		imageLoader.displayImage(column.columnCoverUrl, coverView);
		updateSubscribeButton();
		subscribeButton.setOnClickListener(this);
	}
	
	public void updateSubscribeButton() {
		// Label, colour and background follow column.isSubscribed, so call this again whenever the
		// flag changes.
		if(column.isSubscribed) {
			subscribeButton.setText("取消订阅");
			subscribeButton.setTextColor(Color.parseColor("#999999"));
			subscribeButton.setBackgroundResource(R.drawable.ic_newthings_grey);
		} else {
			subscribeButton.setText("订阅");
			subscribeButton.setTextColor(Color.parseColor("#92cd12"));
			subscribeButton.setBackgroundResource(R.drawable.ic_newthings_green);
		}
	}
	
	public void toggleSubscribe() {
		// The flag is flipped before the request, so subscribeColumn sends the new state. The
		// label is blanked and the progress bar shown while the request is out.
		progressBar.setVisibility(View.VISIBLE);
		subscribeButton.setText("");
		column.isSubscribed = !column.isSubscribed;
		subscribeColumn(userId, column);
	}
	
	public void playItem(NewsColumnItemBean bean) {
		if (musicPlayer != null) {
			// Tapping the item that is already playing stops it; any other tap resets the player,
			// starts the new URL and starts the once-a-second redraw.
			if (musicPlayer.isPlaying() && bean.newAudioUrl.equals(musicPlayer.getDataSource())) {
				musicPlayer.stop();
			} else {
				musicPlayer.reset();
				playAudio(bean.newAudioUrl);
				refreshHandler.sendEmptyMessage(101010);
			}
		}
		// Sent on every tap, even with no binder. The suffix is the type's ordinal plus one, e.g.
		// newsId 42 with ordinal 0 gives 'newsitem-42-1'.
		ReportUtils.reportClick("newscolumn", "newsitem-" + bean.newsId + "-" + (bean.type.ordinal() + 1));
	}
	
	private void playAudio(String path) {
		final String audioUrl = path;
		ColumnSubscribeDialogCallback callback = new ColumnSubscribeDialogCallback(NewsColumnActivity.this, audioUrl);
		// On Wi-Fi the URL plays at once. On mobile data it also plays when
		// musicPlayer.isWifiConnected() is true; otherwise a confirmation dialog decides, and its
		// callback carries the URL. With neither connection, a network-failure toast is shown.
		if(NetworkUtils.isWifiConnected()){
			musicPlayer.play(audioUrl);
		} else if(NetworkUtils.isMobileConnected()){
			if(musicPlayer.isWifiConnected()){
				musicPlayer.play(audioUrl);
			} else {
				DialogUtils.showHandleDialogNoTitle(NewsColumnActivity.this, "非wifi环境，播放新鲜事会消耗手机流量，确定要播放吗？", "取消", "确定", callback);
			}
		} else if(!NetworkUtils.isMobileConnected()){
			Toast.makeText(NewsColumnActivity.this, R.string.netfail, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void openGallery(NewsColumnItemBean bean) {
		// The gallery gets a one-element list holding only this item's image, opened at position 0
		// with the point indicator off.
		List<GalleryItem> imagePaths = new ArrayList<GalleryItem>();
		GalleryItem g = new GalleryItem();
		g.path = bean.newsImageUrl;
		imagePaths.add(g);
		
		Intent intent = new Intent();   
		intent.setClass(this, GalleryViewActivity.class); 
		intent.putExtra("ImageFrom", 3);
        intent.putExtra("CurrentPosition", 0);
        intent.putExtra("ShowPoint", false);
        intent.putExtra("Paths", (Serializable) imagePaths);
        intent.putExtra("baby_Id", userId);
        startActivity(intent);
        // Unlike playItem's report, this one includes the column id.
        ReportUtils.reportClick("newscolumn", "newsitem-" + column.columnId + "-" + bean.newsId + "-" + (bean.type.ordinal() + 1));
	}
	
	public void loadPage(int direction) {
		// Direction 0 restarts at page 0 and uses the refresh callback. Any other value requests
		// the current page with the load-more callback. Both ask for 20 items.
		if(direction == 0) {
			page = 0;
			NewsManager.loadCategoryTracks(this, column.columnId, page, 20, new NewsColumnRefreshCallback(this));
		} else {
			NewsManager.loadCategoryTracks(this, column.columnId, page, 20, new NewsColumnLoadMoreCallback(this));
		}
	}
	
	public void subscribeColumn(String userId, NewsColumnBean column) {
		// The state argument is 1 for subscribed and 0 otherwise, read from the flag
		// toggleSubscribe has already flipped; the result goes to NewsColumnSubscribeCallback.
		NewsManager.setUserState(userId, column.columnId, column.isSubscribed ? 1 : 0, new NewsColumnSubscribeCallback(this));
	}
	
	public void updateLoadMore() {
		int total = stateHolder.getItemTotalCount(column.columnId);
		// More is offered only while fewer items are held than the cached total: 20 of 35 keeps it
		// on, while 40 of 35 or 0 of 0 turns it off.
		if(items.size() >= total) {
			listView.setHasMore(false);
		} else {
			listView.setHasMore(true);
		}
	}

	@Override
	public void onRefresh() { }

	@Override
	public void onLoadMore() {
		// Any non-zero direction takes loadPage's load-more branch.
		loadPage(1);
	}
}
